/*
 * Callback that receives the position of a photo to open.
 */
package com.mivorio.dev614544.app687858;

public interface ItemClickListener {
    void openPhoto(int position);
}
