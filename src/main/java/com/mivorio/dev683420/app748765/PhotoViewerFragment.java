/*
 * Builds one viewer page from its arguments Bundle. newInstance stores the path, title, caption
 * and caption state there, and onCreateView reads them back, so a page the framework recreates
 * from those arguments shows the same content. The ImageCache that is passed in lives only in a
 * field, so a recreated page falls back to ImageCache.getInstance. The photo view is tagged with
 * its path before the load, so a late callback can tell whether the view still wants that photo.
 */
package com.mivorio.dev683420.app748765;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer: the photo, loaded through the app's ImageCache, with its title and
 * caption. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // This is a plain field, not an argument, so after recreation it is null and onCreateView
        // fetches the shared instance.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = view.findViewById(R.id.photo);
        // Registered on the activity, so the long-press menu comes from the activity, not from
        // this fragment.
        getActivity().registerForContextMenu(photo);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag must be set before loadDrawable: ImageLoadCallback sets the image only while the
        // tag still equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadDrawable(path, new ImageLoadCallback(photo, path));
        // On a cache hit the drawable comes back at once and the callback is never called.
        // Clearing the tag also makes an earlier load for this view that is still pending leave it
        // alone.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set; a page whose view is
     * not made yet shows the new state when it is.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written into the arguments first, so the state holds for a page whose view is not built
        // yet and for one rebuilt later.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // config_shortAnimTime is the platform's short animation duration, in milliseconds.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so a later setCaptionVisible only updates the arguments and
        // touches no stale panel.
        captionPanel = null;
    }
}
