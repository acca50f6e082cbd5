/*
 * Single-method callback that receives a photo's int position.
 */
package com.mivorio.dev648834.app807580;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
