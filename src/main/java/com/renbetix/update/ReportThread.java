package com.renbetix.update;

import java.io.IOException;
import java.net.URL;

final class ReportThread extends Thread {
    final String url;

    ReportThread(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
    	try {
			new URL(url).openStream().close();
		}
		catch (final IOException e) {
			e.printStackTrace(System.err);
		}
	}

}
