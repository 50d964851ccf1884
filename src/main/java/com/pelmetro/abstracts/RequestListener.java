/*
 * Callback contract for a request: a response text, an error text, or an HttpException.
 */
package com.pelmetro.abstracts;

import com.pelmetro.network.HttpException;

public interface RequestListener {
	void onComplete(final String response);

	void onError(final String error);

	void onException(final HttpException exception);

}
