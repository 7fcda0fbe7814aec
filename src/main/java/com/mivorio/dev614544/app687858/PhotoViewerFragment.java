/*
 * One viewer page built from its arguments bundle, which holds the asset path, title, caption and
 * hidden flag. newInstance fills the bundle. onCreateView loads the photo with Glide, sets the
 * texts and applies the flag. updateCaptions rewrites the flag in the bundle, so the caption state
 * outlives views that are destroyed and recreated. showCaptions applies the flag only while the
 * text views exist, and onDestroyView clears them.
 */
package com.mivorio.dev614544.app687858;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys of the arguments bundle; ARG_CAPTIONS_HIDDEN is also rewritten later, so the bundle is
     * the one place where the caption state lives.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_HIDDEN = "captions_hidden";

    private AdHelper adHelper;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsHidden, AdHelper adHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_HIDDEN, captionsHidden);
        fragment.setArguments(args);
        fragment.adHelper = adHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ImageView photoView = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photoView);
        // Long-pressing the photo raises a context menu through this fragment.
        registerForContextMenu(photoView);
        titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored flag, which updateCaptions may have changed while there was no view.
        showCaptions();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that showCaptions skips pages whose views are gone instead of touching
        // detached views.
        titleView = null;
        captionView = null;
    }

    /**
     * Hides or shows the title and caption, and with hideToolbar the activity's action bar too.
     * Before the page has its view, the state is kept and applied when the view is created.
     */
    public void updateCaptions(boolean hide, boolean hideToolbar) {
        // getArguments() must be non-null here, which holds for every page made by newInstance.
        getArguments().putBoolean(ARG_CAPTIONS_HIDDEN, hide);
        showCaptions();
        // getActivity() is null once the fragment is detached; then only the stored flag changes.
        if (hideToolbar && getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (hide)
                    actionBar.hide();
                else
                    actionBar.show();
            }
        }
    }

    private void showCaptions() {
        // titleView and captionView are set and cleared together, so checking one covers both.
        if (titleView == null)
            return;
        // GONE rather than INVISIBLE lets the layout reclaim the space of the text.
        int visibility = getArguments().getBoolean(ARG_CAPTIONS_HIDDEN) ? View.GONE : View.VISIBLE;
        titleView.setVisibility(visibility);
        captionView.setVisibility(visibility);
    }
}
