/*
 * Builds the lists of fragments that the app's tabbed screens show, and fills popup menus with
 * option items whose ids are the CONTEXT_MENU_* constants declared at the end of the class. The
 * video and audio series lists are sized from DataManager's section lists, and fragment i gets
 * section index i. The my-files and search lists always have fixed sizes in a fixed content order:
 * video, audio, then text. Every menu title is loaded from the app context's resources and passed
 * through ArabicUtil.Convert before it is added. The class is a singleton created on first use and
 * holds no other state.
 */
package com.brirarex.martyrimambouti.controllers.managers;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;

import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.fragments.AudioSeriesFragment;
import com.brirarex.martyrimambouti.controllers.fragments.EmptyFragment;
import com.brirarex.martyrimambouti.controllers.fragments.MyFilesBasicTabFragment;
import com.brirarex.martyrimambouti.controllers.fragments.MyFilesSubTabFragment;
import com.brirarex.martyrimambouti.controllers.fragments.SearchTabFragment;
import com.brirarex.martyrimambouti.controllers.fragments.VideoSeriesFragment;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.utils.ArabicUtil;

import java.util.ArrayList;
import java.util.List;

public class UiManager {
    /**
     * Null until the first getInstance call; that call creates it, and it is reused from then on.
     */
    private static UiManager sInstance;


    private UiManager() {
        // nothing
    }

    /**
     * Lazily creates the single instance; every call after the first returns the same object.
     */
    public static UiManager getInstance() {
        if (sInstance == null) {
            sInstance = new UiManager();
        }
        return sInstance;
    }


    /**
     * Creates one VideoSeriesFragment per video section and gives each its index, so fragment i
     * shows section i. The section count is read from DataManager on every loop pass. An empty
     * section list gives an empty fragment list.
     */
    public List<Fragment> getVideoSeriesFragments() {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < DataManager.getInstance().getVideoSections().size(); i++) {
            VideoSeriesFragment videoSeriesFragment = new VideoSeriesFragment(i);
            fragments.add(videoSeriesFragment);
        }

        return fragments;
    }

    /**
     * Mirrors getVideoSeriesFragments for audio. For example, three audio sections give fragments
     * built with indices 0, 1 and 2, in that order.
     */
    public List<Fragment> getAudioSeriesFragments() {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < DataManager.getInstance().getAudioSections().size(); i++) {
            AudioSeriesFragment audioSeriesFragment = new AudioSeriesFragment(i);
            fragments.add(audioSeriesFragment);
        }

        return fragments;
    }

    /**
     * The items carry the CONTEXT_MENU_* ids below, which the click handlers match on. Any other
     * OptionsType leaves the menu unchanged.
     */
    public PopupMenu initOptionsMenu(PopupMenu optionsPopMenu, OptionsType type) {

        // Items are appended to whatever the menu already holds, so pass a PopupMenu that does not
        // yet contain these items or they will appear twice.
        Menu menu = optionsPopMenu.getMenu();

        if (type == OptionsType.ShareFavDownload) {
            // Each item uses Menu.NONE as its order, so items show in the order they are added:
            // share, favourite, download.
            menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_share)));
            menu.add(Menu.NONE, CONTEXT_MENU_FAV, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_fav)));
            menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_download)));
        } else if (type == OptionsType.RemoveFav) {
            menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_FAV, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_remove_fav)));
        } else if (type == OptionsType.Delete) {
            menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_delete_file)));
        }
        return optionsPopMenu;
    }


    /**
     * Same as initOptionsMenu, but the download item is only added when videoUrl is
     * non-null and not empty, because there is nothing to download without it.
     */
    public PopupMenu initOptionsMenuForVideo(PopupMenu optionsPopMenu, OptionsType type, String videoUrl) {

        Menu menu = optionsPopMenu.getMenu();

        if (type == OptionsType.ShareFavDownload) {
            menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_share)));
            menu.add(Menu.NONE, CONTEXT_MENU_FAV, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_fav)));
            // A null or empty URL drops only the download item; share and favourite are still
            // added.
            if (videoUrl != null && videoUrl.length() > 0) {
                menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_download)));
            }
        } else if (type == OptionsType.RemoveFav) {
            menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_FAV, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_remove_fav)));
        } else if (type == OptionsType.Delete) {
            menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_delete_file)));
        }
        return optionsPopMenu;
    }


    /**
     * Text items offer one download entry per format instead of the plain download entry. Each
     * entry appears only when its flag is true, so with all flags false only share and
     * favourite are shown.
     */
    public PopupMenu initOptionsMenuForText(PopupMenu optionsPopMenu, OptionsType type, boolean canDownloadAsPdf, boolean canDownloadAsDoc, boolean canDownloadAsTxt) {

        Menu menu = optionsPopMenu.getMenu();

        // For example, pdf true, doc false and txt true give share, favourite, PDF and TXT, in
        // that order.
        if (type == OptionsType.ShareFavDownload) {
            menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_share)));
            menu.add(Menu.NONE, CONTEXT_MENU_FAV, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_fav)));
            if (canDownloadAsPdf) {
                menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD_AS_PDF, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_download_as_pdf)));
            }
            if (canDownloadAsDoc) {
                menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD_AS_DOC, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_download_as_doc)));
            }
            if (canDownloadAsTxt) {
                menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD_AS_TXT, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_download_as_txt)));
            }
        } else if (type == OptionsType.RemoveFav) {
            menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_FAV, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_remove_fav)));
        } else if (type == OptionsType.Delete) {
            menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, ArabicUtil.Convert(MyApp.getContext().getResources().getString(R.string.options_delete_file)));
        }
        return optionsPopMenu;
    }

    /**
     * Always returns exactly two fragments: index 0 initialised with false and index 1 with true.
     */
    public List<Fragment> getBasicTabsFragments() {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            MyFilesBasicTabFragment mFrag = new MyFilesBasicTabFragment();
            if (i == 0) {
                mFrag.initFragment(false);
            } else {
                mFrag.initFragment(true);
            }
            fragments.add(mFrag);
        }
        return fragments;
    }


    /**
     * Always three fragments in the order VIDEO, AUDIO, TEXT, each given the same isFavs flag. The
     * default branch is never reached because i only runs from 0 to 2.
     */
    public List<Fragment> getSubTabsFragments(boolean isFavs) {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            MyFilesSubTabFragment mFrag = new MyFilesSubTabFragment();
            switch (i) {
                case 0:
                    mFrag.initFragment(isFavs, ContentGenericType.VIDEO);
                    break;
                case 1:
                    mFrag.initFragment(isFavs, ContentGenericType.AUDIO);
                    break;
                case 2:
                    mFrag.initFragment(isFavs, ContentGenericType.TEXT);
                    break;
                default:
                    break;
            }
            fragments.add(mFrag);
        }

        return fragments;
    }

    /**
     * Six fragments: indices 0 to 2 are the non-favourite video, audio and text tabs, and 3 to 5
     * are the same three with isFavs true. Callers that index into this list depend on that order.
     */
    public List<Fragment> getAllTabsFragments() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.addAll(getSubTabsFragments(false));
        fragments.addAll(getSubTabsFragments(true));

        return fragments;
    }


    /**
     * A count of zero or below skips the loop and returns an empty list.
     */
    public List<Fragment> getEmptyFragments(int countEmptyFragments) {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < countEmptyFragments; i++) {
            EmptyFragment eFrag = new EmptyFragment();
            fragments.add(eFrag);
        }

        return fragments;
    }


    /**
     * Every fragment gets the same query; only the content type differs, in the order video,
     * audio, text.
     */
    public List<Fragment> getSearchTabsFragments(String query) {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            SearchTabFragment sFrag = new SearchTabFragment();
            switch (i) {
                case 0:
                    sFrag.initFragment(query, ContentGenericType.VIDEO);
                    break;
                case 1:
                    sFrag.initFragment(query, ContentGenericType.AUDIO);
                    break;
                case 2:
                    sFrag.initFragment(query, ContentGenericType.TEXT);
                    break;
                default:
                    break;
            }
            fragments.add(sFrag);
        }

        return fragments;
    }

    /**
     * Derives the height from the screen width in pixels and truncates it to an int. For example,
     * a width of 1080 gives 1080 / 1.55 = 696.77, returned as 696.
     */
    public int getSliderHeight() {
        int width = MyApp.getContext().getResources().getDisplayMetrics().widthPixels;
        return (int) (width / 1.55);
    }

    /**
     * The menu item ids that the initOptionsMenu methods above add.
     */
    public static final int CONTEXT_MENU_SHARE = 1;
    public static final int CONTEXT_MENU_FAV = 2;
    public static final int CONTEXT_MENU_DOWNLOAD = 3;
    public static final int CONTEXT_MENU_REMOVE_FAV = 4;
    public static final int CONTEXT_MENU_DELETE = 5;
    /**
     * Ids 6 to 8 are added only by initOptionsMenuForText, and only when the matching format flag
     * is true.
     */
    public static final int CONTEXT_MENU_DOWNLOAD_AS_PDF = 6;
    public static final int CONTEXT_MENU_DOWNLOAD_AS_DOC = 7;
    public static final int CONTEXT_MENU_DOWNLOAD_AS_TXT = 8;
}
