/*
 * Shows one text picked elsewhere in the app. It reads the selected index from
 * TempVariableManager, looks the entry up in DataManager's list and fetches the full record by id
 * through a TaskExecutor running a GetTextByIdTask. When the executor reports back,
 * onExecutorFinished either closes the screen with a message or calls updateViews, which fills the
 * banner, headings, date, the two HTML WebViews and the attachment rows. Body and question HTML
 * pass through processText, which wraps them in a page using an asset font, strips or rewrites
 * inline style pairs and turns h1–h6 into paragraphs. Text size comes from the static
 * TextSizeDialogFragment.sTextSize read in onCreate, so a size change recreates the activity.
 */
package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.fragments.TextSizeDialogFragment;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextByIdTask;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.others.interfaces.TextSizeChangedInterface;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Serves as the callback for its own TaskExecutor and as the size dialog's listener; mText is set
 * only once a fetch succeeds, so every handler that reads it is attached inside updateViews.
 */
public class TextActivity extends ActionBarActivity implements
TaskExecutorCallback, TextSizeChangedInterface{

	/**
	 * Texts in the section with this id get the question and answer headings, and their section
	 * name is followed by a fatwa type name.
	 */
	private static final int FATAWA_SECTION_ID = 31;

	/**
	 * Read in onOptionsItemSelected; only when present and true is the up action handled without
	 * an explicit parent intent.
	 */
	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";

	//server task executor
	TaskExecutor mTaskExecutor;
	/**
	 * Kept as a field because onExecutorFinished and updateViews read the result and the fetched
	 * text from it after the executor finishes.
	 */
	GetTextByIdTask mGetTextByIdTask;

	//instence of the selected text
	Text mText;
	/**
	 * Processed HTML of the body, as last loaded into vTextContent.
	 */
	String mNewContent;

	//views
	WebImageView vTextImage;
	TextView vTextSectionName;
	TextView vTextName;
	TextView vTextDate;
	WebView vTextContent;
	WebView vTextQuestion;
	TextView vTextContentTitle;
	TextView vTextQuestionTitle;
	View vTextQuestionTitleLine;
	TextView vTextFilesTitle;
	View vTextFilesTitleLine;
	TextView vGoUp;
	ScrollView vScroll;
	ImageButton vOptions1;
	ImageButton vOptions2;
	LinearLayout vFiles;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so below API 11 the title bar is
		// removed first.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_text);

		// Both branches enable the up arrow; only older versions also set the title from a string
		// resource passed through ArabicUtil.Convert.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_texts)));
		}
		else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Views are bound before the fetch starts so they exist when its result is shown.
		initializeViews();
		getData();
		WebSettings contentSettings = vTextContent.getSettings();


		// Both WebViews take the static size chosen in TextSizeDialogFragment; this is the only
		// place in the class that reads it.
		contentSettings.setDefaultFontSize(TextSizeDialogFragment.sTextSize);
		contentSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentSettings.setAppCacheEnabled(false);
		// Network images are blocked while automatic loading stays on, so only images from
		// non-network sources render in the fetched HTML.
		contentSettings.setBlockNetworkImage(true);
		contentSettings.setDefaultTextEncodingName("utf-8");
		contentSettings.setLoadsImagesAutomatically(true);
		contentSettings.setGeolocationEnabled(false);
		contentSettings.setNeedInitialFocus(false);
		contentSettings.setSaveFormData(false);



		// Same settings for the question view, which updateViews hides when the text has no
		// question.
		WebSettings questionSettings = vTextQuestion.getSettings();
		questionSettings.setDefaultFontSize(TextSizeDialogFragment.sTextSize);
		questionSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		questionSettings.setAppCacheEnabled(false);
		questionSettings.setBlockNetworkImage(true);
		questionSettings.setDefaultTextEncodingName("utf-8");
		questionSettings.setLoadsImagesAutomatically(true);
		questionSettings.setGeolocationEnabled(false);
		questionSettings.setNeedInitialFocus(false);
		questionSettings.setSaveFormData(false);
	}

	private void initializeViews() {
		vTextImage = (WebImageView) findViewById(R.id.text_image);
		vTextSectionName = (TextView) findViewById(R.id.text_section_name);
		vTextName = (TextView) findViewById(R.id.text_title);
		vTextDate = (TextView) findViewById(R.id.text_date);
		vTextContent = (WebView) findViewById(R.id.text_content);
		vTextQuestion = (WebView) findViewById(R.id.text_question);
		vTextContentTitle = (TextView) findViewById(R.id.text_content_title);
		vTextQuestionTitle = (TextView) findViewById(R.id.text_question_title);
		vTextQuestionTitleLine = findViewById(R.id.text_question_title_line);
		vGoUp = (TextView) findViewById(R.id.text_go_up);
		vScroll = (ScrollView) findViewById(R.id.scroll);
		vOptions1 = (ImageButton) findViewById(R.id.settings1);
		vOptions2 = (ImageButton) findViewById(R.id.settings2);
		vFiles = (LinearLayout) findViewById(R.id.files);
		vTextFilesTitle = (TextView) findViewById(R.id.text_files_title);
		vTextFilesTitleLine = findViewById(R.id.text_files_title_line);
	}

	private void getData() {
		int textIndex = TempVariableManager.getInstance().mSelectedTextIndex;
		// The index must lie in [0, size) of the cached list; a null list or an out-of-range index
		// ends the screen with a toast instead of fetching.
		if (DataManager.getInstance().getTexts() != null && 
				DataManager.getInstance().getTexts().size() > textIndex &&
				textIndex >= 0){
			// Only the id is taken from the cached entry; the full record, content included, comes
			// from the task.
			Text text = DataManager.getInstance().getTexts().get(textIndex);
			mTaskExecutor = new TaskExecutor(this, this);
			mGetTextByIdTask = new GetTextByIdTask(text.getText_id());
			mTaskExecutor.addTask(mGetTextByIdTask);
			mTaskExecutor.execute();
		}
		else {
			//somthing weird and shold never happen
			Toast.makeText(this, 
			"عذرا يوجد مشكلة في هذا الملف المختار، يرجى إعادة المحاولة",
			Toast.LENGTH_SHORT).show();
			// Finishing here means no executor was started, so no callback arrives.
			finish();
		}
	}


	private void  updateViews(){
		// Reached only after onExecutorFinished has seen success and non-empty content, so mText
		// is non-null here.
		mText = mGetTextByIdTask.getText();
		
		int textSectionIndex = TempVariableManager.getInstance().mSelectedTextSectionIndex;
		// The section index is not bounds-checked; it must be valid for DataManager's section
		// list.
		TextSection textSection = DataManager.getInstance().getTextSections().get(textSectionIndex);

		vTextImage.setLoadingDrawable(R.drawable.def_file_banner);
		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		// The banner keeps a 1.55:1 ratio to the screen width, rounded up: at 1080 px wide,
		// 1080/1.55 = 696.77, giving a height of 697.
		int reqHeight = (int) Math.ceil(reqWidth/1.55F);
		vTextImage.getLayoutParams().height = reqHeight;

		// An empty image path falls back to the section's sub image; the getter must not return
		// null since length is called on it.
		if (mText.getText_image().length() > 0){
			vTextImage.setImageUrl(ResourcesManager.getSuitableImageUrl(mText.getText_image()),
					reqWidth, reqHeight);
		}
		else {
			int sectionIndex = TempVariableManager.getInstance().mSelectedTextSectionIndex;
			TextSection section = DataManager.getInstance().getTextSections().get(sectionIndex);
			vTextImage.setImageUrl(ResourcesManager.getSuitableImageUrl(section.getText_section_sub_image()),
					reqWidth, reqHeight);
		}

		vTextSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		// Plain section name, or for the special section the name followed by ' - ' and the fatwa
		// type name looked up by the text's type id.
		if (textSection.getText_section_id() != FATAWA_SECTION_ID){
			vTextSectionName.setText(ArabicUtil.Convert(textSection.getText_section_name()));
		}
		else {
			vTextSectionName.setText(ArabicUtil.Convert(textSection.getText_section_name())+" - "+
					DataManager.getInstance().getFatwaTypeName(mText.getFatwa_type_id()));
		}

		vTextName.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
		vTextName.setText(ArabicUtil.Convert(mText.getText_title()));

		// The stored value is taken as seconds; multiplying by the long 1000L keeps the product in
		// long arithmetic before it becomes milliseconds for Date.
		Date textDate = new Date(mText.getText_date() * 1000L);
		// Date.toString uses the device's default time zone and a fixed English format.
		vTextDate.setText(textDate.toString());

		vTextContent.getSettings().setDefaultTextEncodingName("utf-8");
		mNewContent = processText(mText.getText_content());
		// With a null base URL, links in the loaded HTML resolve against about:blank.
		vTextContent.loadDataWithBaseURL(null, mNewContent,
				"text/html", "UTF-8", null);

		// A null or empty question hides the question view and its line; otherwise it gets the
		// same processing as the body.
		if (mText.getText_question() != null && mText.getText_question().length() > 0){
			vTextQuestion.getSettings().setDefaultTextEncodingName("utf-8");
			String newQuestion = processText(mText.getText_question());
			vTextQuestion.loadDataWithBaseURL(null, newQuestion, "text/html", "UTF-8", null);
		} else {
			vTextQuestion.setVisibility(View.GONE);
			vTextQuestionTitleLine.setVisibility(View.GONE);
		}

		vTextContentTitle.setTypeface(ResourcesManager.getInstance().mTitleFont);
		vTextContentTitle.setText("الإجابة");

		vTextQuestionTitle.setTypeface(ResourcesManager.getInstance().mTitleFont);
		vTextQuestionTitle.setText("السؤال");

		// Uses the text's own section id rather than the selected section's; outside the special
		// section both headings and the question line are hidden even when a question is shown.
		if (mText.getText_section_id() != FATAWA_SECTION_ID){
			vTextContentTitle.setVisibility(View.GONE);
			vTextQuestionTitle.setVisibility(View.GONE);
			vTextQuestionTitleLine.setVisibility(View.GONE);
		}

		vGoUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vScroll.scrollTo(0, 0);
			}
		});
		vGoUp.setText(ArabicUtil.Convert("العودة إلى الأعلى"));
		vGoUp.setTypeface(ResourcesManager.getInstance().mControlsFont);
		
		
		// One listener shared by both option buttons; each click builds a new popup from whichever
		// attachment paths are non-empty.
		View.OnClickListener onClickOptionsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu  popup = new PopupMenu(TextActivity.this, v); 
				boolean downloadAsPdf = mText.getText_pdf_file().length() > 0 ? true:false;
				boolean downloadAsDoc = mText.getText_doc_file().length() > 0 ? true:false;
				boolean downloadAsTxt = mText.getText_txt_file().length() > 0 ? true:false;
				
				// UiManager decides which items appear from the ShareFavDownload type and the
				// three flags; the ids handled below are its constants.
				popup = UiManager.getInstance().
								initOptionsMenuForText(
										popup,
										OptionsType.ShareFavDownload, 
										downloadAsPdf, downloadAsDoc, downloadAsTxt);
				popup.show(); 
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case UiManager.CONTEXT_MENU_SHARE:
							Utils.shareText(TextActivity.this, mText);
							break;

						case UiManager.CONTEXT_MENU_DOWNLOAD_AS_PDF:
							Utils.downloadFile(TextActivity.this, mText);
							break;

						case UiManager.CONTEXT_MENU_DOWNLOAD_AS_DOC:
							Toast.makeText(TextActivity.this, "download doc", Toast.LENGTH_SHORT).show();
							break;
							
						case UiManager.CONTEXT_MENU_DOWNLOAD_AS_TXT:
							Toast.makeText(TextActivity.this, "download txt", Toast.LENGTH_SHORT).show();
							break;

						case UiManager.CONTEXT_MENU_FAV:
							UserPereferencesManager.addTextToFav(mText, false);
							Toast.makeText(TextActivity.this, 
									MyApp.getContext().getResources().getString(R.string.added_to_fav), 
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
						// Returns false for every item, handled or not.
						return false;
					}
				});
			}
		};
		
		vOptions1.setOnClickListener(onClickOptionsListener);
		vOptions2.setOnClickListener(onClickOptionsListener);
		
		// The same three flags decide the attachment section: if none is set, the list, its title
		// and its line are hidden; otherwise each row is shown or hidden by its own flag.
		boolean downloadAsPdf = mText.getText_pdf_file().length() > 0 ? true:false;
		boolean downloadAsDoc = mText.getText_doc_file().length() > 0 ? true:false;
		boolean downloadAsTxt = mText.getText_txt_file().length() > 0 ? true:false;
		if (downloadAsDoc || downloadAsPdf || downloadAsTxt){
			vTextFilesTitle.setTypeface(ResourcesManager.getInstance().mControlsFont);
			vTextFilesTitle.setText(ArabicUtil.Convert("الملحقات"));

			TextView pdfFile = (TextView) findViewById(R.id.text_pdf_file);
			if (downloadAsPdf){
				pdfFile.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
				pdfFile.setText(ArabicUtil.Convert("تحميل كملف pdf"));
				// Tapping the pdf row calls the same download helper as the popup's pdf item.
				pdfFile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.downloadFile(TextActivity.this, mText);
					}
				});
			}
			else {
				pdfFile.setVisibility(View.GONE);
			}

			TextView docFile = (TextView) findViewById(R.id.text_doc_file);
			if (downloadAsDoc){
				docFile.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
				docFile.setText(ArabicUtil.Convert("تحميل كملف doc"));
			}
			else {
				docFile.setVisibility(View.GONE);
			}

			TextView txtFile = (TextView) findViewById(R.id.text_txt_file);
			if (downloadAsTxt){
				txtFile.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
				txtFile.setText(ArabicUtil.Convert("تحميل كملف txt"));
			}
			else {
				txtFile.setVisibility(View.GONE);
			}
		}
		else {
			vFiles.setVisibility(View.GONE);
			vTextFilesTitle.setVisibility(View.GONE);
			vTextFilesTitleLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: the wrapper is added first, so the attribute pass also scans the injected
	 * style block. There, "font-family: 'arabic_roman';" is found and replaced by the same string,
	 * so it stays intact.
	 */
	private String processText(String fullText){
		fullText = addFont(fullText);
		fullText = replaceAttributes(fullText);
		return removeTextSizeTags(fullText);
	}

	private String addFont(String fullText){
		// Declares an @font-face from the app's assets and makes it the body font; the given text
		// goes between the body tags unchanged.
		String allText = "<html><head><style type='text/css'>\n"+
			"@font-face {\n"+ 
				"\t font-family: 'arabic_roman';\n"+
				"\t src: url('file:///android_asset/fonts/arabic_roman.ttf');\n"+
			"}\n\n"+
			" body {font-family: 'arabic_roman';}"+
			"</style></head>" +
			"<body>";
		allText = allText + fullText;
		allText = allText + "</body></html>";
		return allText;
	}
	
	private String replaceAttributes(String fullText){
		// Maps an attribute name to its replacement: an empty value removes each matching
		// name-value pair, and the font-family entry rewrites every family to the asset font.
		// HashMap iteration order is undefined, so entries run in no fixed order.
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("mso-ascii-font-family: Calibri; mso-hansi-font-family: Calibri", "");
		attributes.put("font-family", "font-family: 'arabic_roman';");
		attributes.put("margin", "");
		attributes.put("line-height", "");
		attributes.put("font-size","");
		for(String key: attributes.keySet())
			fullText = removeAttribute(fullText, key, attributes.get(key));
		
		return fullText;
	}
	
	private String removeTextSizeTags(String fullText){
		String paragraphTag = "p";
		String[] tags = { "h1", "h2", "h3", "h4", "h5", "h6"};
		for(int i=0; i< tags.length; i++){
			// Opening tags are matched by prefix, so attributes survive: <h2 dir="rtl">A</h2>
			// becomes <p dir="rtl">A</p>. Closing tags are replaced only when written exactly as
			// </hN>.
			fullText = fullText.replace("<"+tags[i], "<"+paragraphTag);
			fullText = fullText.replace("</"+tags[i]+">", "</"+ paragraphTag+">");
		}
		return fullText;
	}
	
	private String removeAttribute(String fullText, String attributeName, String value){
		// Gathers each distinct span for this name, then String.replace swaps every occurrence of
		// each span for the value.
		String[] allAttributeKeyValues = getFullAttributeKeyValue(fullText, attributeName);
		for(int i=0; i< allAttributeKeyValues.length; i++)
			fullText = fullText.replace(allAttributeKeyValues[i], value);
		return fullText;
	}
	
	/**
	 * Finds each occurrence of the name as a plain substring and extends it up to, but not
	 * including, the first ';', '"' or '>' or the end, keeping a stopping ';'. In style="margin:
	 * 0cm; font-size: 12pt", 'margin' yields 'margin: 0cm;' and 'font-size' yields 'font-size:
	 * 12pt'. Since matching is by substring, 'margin' also captures 'margin-top: 5pt;'.
	 */
	private String[] getFullAttributeKeyValue(String fullText, String attributeName){
		// A set, so identical pairs that repeat are replaced in one pass.
		HashSet<String> allAttributeKeyValues = new HashSet<String>();
		String newAttributeKeyValue = attributeName;
		int attributeIndex = fullText.indexOf(attributeName);
		while(attributeIndex != -1){
			attributeIndex = attributeIndex + attributeName.length();
			while(attributeIndex < fullText.length() && 
					  fullText.charAt(attributeIndex) != ';' && 
					  fullText.charAt(attributeIndex) != '\"' &&
					  fullText.charAt(attributeIndex) != '>' ){
				
				newAttributeKeyValue = newAttributeKeyValue + fullText.charAt(attributeIndex);
				attributeIndex++;
			}
			if (attributeIndex < fullText.length() && 
					fullText.charAt(attributeIndex) == ';'){
				newAttributeKeyValue = newAttributeKeyValue + fullText.charAt(attributeIndex);
				attributeIndex++;
			}
			allAttributeKeyValues.add(newAttributeKeyValue);
			newAttributeKeyValue = attributeName;
			// The search resumes after the captured span, so no occurrence is found twice and the
			// loop ends at -1.
			attributeIndex = fullText.indexOf(attributeName, attributeIndex);
		}
		String[] result = new String[allAttributeKeyValues.size()];
		allAttributeKeyValues.toArray(result);
		return result;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Relies on the shared setup having added action_app_resize_text; findItem returns null if
		// it is absent.
		Utils.sharedOnCreateOptionsMenuForText(this, menu); 
		MenuItem resizeTextItem = menu.findItem(R.id.action_app_resize_text);
		resizeTextItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextSizeDialogFragment dialog = new TextSizeDialogFragment();
				// The activity is the dialog's listener, so its onDismiss restarts this screen.
				dialog.setOnTextSizeChangedListener(TextActivity.this);
				dialog.show(getSupportFragmentManager(), "ABC");
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (Utils.sharedOnKeyUp(this, keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean comeFromDialog = false;
		// Missing extras, a missing key or a false value all take the first branch, with an
		// explicit parent intent to TextsActivity; only a true flag passes true and no intent.
		if (((getIntent().getExtras()) == null)||
			!(getIntent().getExtras().
					containsKey(EXTRA_IS_NORMAL_INTENT))
			|| !getIntent().getExtras().
			getBoolean(EXTRA_IS_NORMAL_INTENT)){
			Intent goToParent = new Intent(this, TextsActivity.class);
			Utils.sharedOnOptionsItemSelected(this, item, comeFromDialog ,goToParent);
		}
		else {
			Utils.sharedOnOptionsItemSelected(this, item, true ,null);
		}
		// The superclass call runs after the shared handler in both branches.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onExecutorFinished() {
		// Success alone is not enough: a null text or null or empty content also ends the screen,
		// with the same message as a failed task.
		if (mGetTextByIdTask.getTaskResult().getResult()){
			if (mGetTextByIdTask.getText() == null ||
					mGetTextByIdTask.getText().getText_content() == null ||
					mGetTextByIdTask.getText().getText_content().length() == 0){
				Toast.makeText(this, 
						ArabicUtil.Convert("عذرا لا يوجد انترنت، ولم يتم فتحها من قبل"),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			updateViews();
		}
		else if (!mGetTextByIdTask.getTaskResult().getResult()){
			Toast.makeText(this, 
					ArabicUtil.Convert("عذرا لا يوجد انترنت، ولم يتم فتحها من قبل"),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * The per-task, progress and error callbacks do nothing; all handling waits for
	 * onExecutorFinished.
	 */
	@Override
	public void onTaskFinished(TaskExecutor taskExecutor, TaskResult result) {
	}

	@Override
	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult result) {
	}

	@Override
	public void onExecutorError(TaskResult result) {
	}


	/**
	 * Left empty; the new size takes effect through onDismiss.
	 */
	@Override
	public void onTextSizeChanged(int size) {
	}

	/**
	 * After the size dialog closes, the screen is started again with the same extras and this one is
	 * finished, so onCreate applies the new size. The same selected index is reused from
	 * TempVariableManager.
	 */
	@Override
	public void onDismiss() {
		Intent restartIntent = new Intent(this, TextActivity.class);
		restartIntent.putExtras(getIntent());
		startActivity(restartIntent);
		finish();
	}

	/**
	 * Unlike onDismiss, this does not restart the screen.
	 */
	@Override
	public void onCancel() {
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics start and stop are paired in onStart and onStop, so each visible period is
		// recorded.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Walks the tree from the scroll root after super.onDestroy, then requests a collection;
		// System.gc is only a hint to the VM.
		unbindDrawables(findViewById(R.id.scroll));
		System.gc();
	}

	private void unbindDrawables(View view) {
		// Clearing the background callback stops the drawable from holding a reference back to the
		// view.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		try {
			// Children are handled depth first before their group is emptied. AdapterView
			// subclasses throw UnsupportedOperationException from removeAllViews; the empty catch
			// swallows it, leaving that group's children attached.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {}
	}
}
