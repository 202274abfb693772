package com.mivorio.dev683420.app748765;

/**
 * Told by an index screen's grid which thumbnail was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
