package com.pelmetro.abstracts;

import com.pelmetro.network.HttpException;

public interface RequestListener {
	void onComplete(final String response);

	void onError(final String paramError);

	void onException(final HttpException paramException);

}
