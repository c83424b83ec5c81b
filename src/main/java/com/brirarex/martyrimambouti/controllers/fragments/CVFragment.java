/*
 * Builds a page with three tappable links that open web addresses in an external viewer, plus a
 * WebView showing the cv.html asset. The asset text is wrapped in an HTML page that declares the
 * arabic_roman font. It is then stripped of inline margin, line-height and font-size rules, its
 * font-family rules are set to arabic_roman, and its h1–h6 tags are turned into paragraphs. The
 * options menu offers a text size dialog. When that dialog is dismissed, createNewWebView discards
 * the old WebView and builds a new one with the current TextSizeDialogFragment.sTextSize.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.others.interfaces.TextSizeChangedInterface;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CVFragment extends Fragment implements TextSizeChangedInterface{

    private View vLayout;
    private ScrollView vScroll;
    private LinearLayout vCvContainer;
    /**
     * This view is replaced, not reused, each time createNewWebView runs, so it points to a new
     * instance after every dialog dismissal.
     */
    private WebView vContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        // Inflate our content view
        vLayout = inflater.inflate(R.layout.fragment_cv, container, false);

        TextView linksTitle = (TextView)vLayout.findViewById(R.id.links_title);
        linksTitle.setTypeface(ResourcesManager.getInstance().mTitleFont);
        linksTitle.setText(ArabicUtil.Convert("روابط مفيدة"));

        TextView brirarexWebsite = (TextView)vLayout.findViewById(R.id.brirarex_website);
        brirarexWebsite.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
        brirarexWebsite.setText(ArabicUtil.Convert("الموقع الرسمي (شركة المثال)") );
        // Each link builds an ACTION_VIEW intent from a fixed address, and startActivity hands it
        // to whatever app handles that address.
        brirarexWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.site.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        TextView facebookPage = (TextView)vLayout.findViewById(R.id.facebook_page);
        facebookPage.setTypeface(ResourcesManager.getInstance().mArabicRoman);
        facebookPage.setText( ArabicUtil.Convert("الصفحة الرسمية للدكتور البوطي على الفيسبوك") );
        facebookPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.facebook.com/example.page";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        TextView youtubeChannel = (TextView)vLayout.findViewById(R.id.youtube_channel);
        youtubeChannel.setTypeface(ResourcesManager.getInstance().mArabicRoman);
        youtubeChannel.setText(ArabicUtil.Convert("قناة الإمام الشهيد البوطي على اليوتيوب"));
        youtubeChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.youtube.com/user/examplechannel";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        vScroll = (ScrollView) vLayout.findViewById(R.id.scroll);
        vCvContainer = (LinearLayout)vLayout.findViewById(R.id.cv_container);

        // Must run after vCvContainer is found, since the new WebView is added to it.
        createNewWebView();

        // Make sure the fragment gets the onCreateOptionsMenu call.
        setHasOptionsMenu(true);

        return vLayout;
    }

    private void createNewWebView() {
        // Removing the previous WebView first keeps only one in the container when this runs again
        // from onDismiss.
        if (vContent != null && vContent.getParent() != null) {
            ViewGroup parent = (ViewGroup)vContent.getParent();
            parent.removeView(vContent);
        }

        vContent = new WebView(this.getActivity());
        vContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The same space_normal margin is applied to all four sides. The cast holds because the
        // layout params were just set to LinearLayout ones.
        int margin = (int)getActivity().getResources().getDimension(R.dimen.space_normal);
        ((LinearLayout.LayoutParams)vContent.getLayoutParams()).setMargins(margin, margin, margin, margin);

        WebSettings webSettings = vContent.getSettings();

        // modify the settings for enhancements & performance
        webSettings.setDefaultFontSize(TextSizeDialogFragment.sTextSize);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        // If the asset cannot be read, the error is printed and the empty string is used, so the
        // WebView shows only the wrapper page with no text.
        String fileContent = "";
        try {
            fileContent = loadFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Inserted at index 0, so the WebView comes before the other children of the container.
        vCvContainer.addView(vContent, 0);

        vContent.loadDataWithBaseURL(null, processText(fileContent), "text/html", "UTF-8", null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared so that only the items added by the shared text menu setup remain.
        // The findItem result below is used without a null check, so that setup must supply
        // action_app_resize_text.
        menu.clear();

        Utils.sharedOnCreateOptionsMenuForText(getActivity(), menu);

        MenuItem resizeTextItem = menu.findItem(R.id.action_app_resize_text);
        resizeTextItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This fragment registers itself as the listener, so the dialog's dismissal
                // reaches onDismiss here.
                TextSizeDialogFragment dialog = new TextSizeDialogFragment();
                dialog.setOnTextSizeChangedListener(CVFragment.this);
                dialog.show(getActivity().getSupportFragmentManager(), "ABC");
                return true;
            }
        });
    }

    private String loadFile() throws IOException {
        InputStream is;

        is = getActivity().getAssets().open("cv.html");

        // available() gives the byte count used to size the buffer, and a single read fills it.
        // The bytes are decoded with the platform default charset.
        int size = is.available();

        // Read the entire asset into a local byte buffer.
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();

        // Convert the buffer into a string.
        return new String(buffer);
    }

    /**
     * Does nothing here; the size is applied only through onDismiss, which rebuilds the WebView.
     */
    @Override
    public void onTextSizeChanged(int textSize) {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onDismiss() {
        // Rebuilding is what applies the text size, since setDefaultFontSize is only called when a
        // WebView is created.
        createNewWebView();
    }

    @Override
    public void onCancel() {

    }

    /**
     * The height arrives in CSS pixels and is scaled by screen density, and the width is set to
     * the full screen width. For example, 300 at density 2.0 gives 600 physical pixels. The layout
     * change goes through runOnUiThread because JavaScript interface calls do not arrive on the UI
     * thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                vContent.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                        (int)(height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * The text is wrapped first, then its style attributes are rewritten, then its heading tags.
     * The wrapper's own font-family rules are matched too, but they already read font-family:
     * 'arabic_roman'; and so come out unchanged.
     */
    private String processText(String fullText) {
        String allText = addFont(fullText);
        allText = replaceAttributes(allText);
        return removeTextSizeTags(allText);
    }

    private String addFont(String fullText) {
        String allText = "<html><head><style type='text/css'>\n" +
                "@font-face {\n" +
                "\t font-family: 'arabic_roman';\n" +
                "\t src: url('file:///android_asset/fonts/arabic_roman.ttf');\n" +
                "}\n\n" +

                " body {font-family: 'arabic_roman';}</style></head><body>";
        allText += fullText;
        allText += "</body></html>";

        return allText;
    }

    /**
     * For each key, its full "key...;" text is replaced by the mapped value. An empty value
     * removes the rule, and any font-family rule becomes font-family: 'arabic_roman';. Keys are
     * processed in HashMap iteration order.
     */
    private String replaceAttributes(String fullText) {
        Map<String, String> attributes = new HashMap<String, String>();

        // remove microsoft office calibri fonts
        attributes.put("mso-ascii-font-family: Calibri; mso-hansi-font-family: Calibri", "");
        // and replace the font family with arabic_roman
        attributes.put("font-family", "font-family: 'arabic_roman';");
        attributes.put("margin", "");
        attributes.put("line-height", "");
        attributes.put("font-size", "");

        for (String key : attributes.keySet())
            fullText = removeAttribute(fullText, key, attributes.get(key));

        return fullText;
    }

    private String removeTextSizeTags(String fullText) {
        // For example, "<h2 class='t'>Title</h2>" becomes "<p class='t'>Title</p>"; only the tag
        // name changes and attributes stay.
        String paragraphTag = "p";
        String[] tags= { "h1", "h2", "h3", "h4", "h5", "h6" };
        for (int i = 0; i < tags.length; ++i) {
            fullText = fullText.replace("<" + tags[i], "<" + paragraphTag);
            fullText = fullText.replace("</" + tags[i] + ">", "</" + paragraphTag + ">");
        }

        return fullText;
    }

    /**
     * Every occurrence of each collected text is replaced, since String.replace replaces all
     * matches.
     */
    private String removeAttribute(String fullText, String attributeName, String value) {
        String [] allAttributeKeyValues = getFullAttributeKeyValue(fullText, attributeName);

        for (int i = 0; i < allAttributeKeyValues.length; ++i) {
            fullText = fullText.replace(allAttributeKeyValues[i], value);
        }

        return fullText;
    }

    // collects every distinct "attributeName...;" occurrence found in the text
    private String[] getFullAttributeKeyValue(String fullText, String attributeName) {
        HashSet<String> allAttributeKeyValues = new HashSet<String>();

        String newAttributeKeyValue = attributeName;
        // Each search resumes just past the end of the previous match, so a match is never read
        // twice. For example, in "font-size: 12pt; color: red" with "font-size", the characters up
        // to and including the ';' give "font-size: 12pt;".
        for (int attributeIndex = fullText.indexOf(attributeName); attributeIndex != -1; attributeIndex = fullText.indexOf(attributeName, attributeIndex)) {
            attributeIndex += attributeName.length();
            while (attributeIndex < fullText.length() && fullText.charAt(attributeIndex) != ';') {
                newAttributeKeyValue += fullText.charAt(attributeIndex);
                ++attributeIndex;
            }
            // When no ';' follows, attributeIndex equals the text length and the value runs to the end.
            if (attributeIndex < fullText.length() && fullText.charAt(attributeIndex) == ';') {
                newAttributeKeyValue += fullText.charAt(attributeIndex);
                ++attributeIndex;
            }
            // The HashSet drops duplicates, so each distinct text is replaced only once in
            // removeAttribute.
            allAttributeKeyValues.add(newAttributeKeyValue);
            newAttributeKeyValue = attributeName;
        }

        String[] result = new String[allAttributeKeyValues.size()];
        allAttributeKeyValues.toArray(result);

        return result;
    }
}
