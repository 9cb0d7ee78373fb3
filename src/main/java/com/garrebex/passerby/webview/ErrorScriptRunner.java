/*
 * Runs on the shared handler and calls the page's LRJ.error function, splicing in the static error
 * object's JSON text as the argument literal.
 */
package com.garrebex.passerby.webview;

class ErrorScriptRunner implements Runnable {
	final PasserByJsInterface mPasserByJsInterface;

	ErrorScriptRunner(PasserByJsInterface passerByJsInterface) {
		mPasserByJsInterface = passerByJsInterface;
	}

	@Override
	public void run() {
		PasserByJsInterface.webView
		.loadUrl("javascript:LRJ.error("+PasserByJsInterface.errorObject+")");
	}

}
