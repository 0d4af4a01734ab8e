/*
 * A dialog click listener whose onClick does nothing, whatever button is pressed.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
	}

}
