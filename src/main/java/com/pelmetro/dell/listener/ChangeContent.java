/*
 * Declares one callback, setContent, that hands an implementer an Intent.
 */
package com.pelmetro.dell.listener;

import android.content.Intent;

public interface ChangeContent {
	
	void setContent(Intent intent);

}
