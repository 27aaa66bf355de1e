package com.galnelia.jdsdk;

// SKELETON: to be written
final class AlipayResult {

	AlipayResult(final String result) {
	}

	String getResultStatus() {
		return null;
	}

	String getMemo() {
		return null;
	}
}
