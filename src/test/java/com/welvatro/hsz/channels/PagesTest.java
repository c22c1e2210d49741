/*
 * Opens the person home page and the in-app web page screens directly with their Intent extras and
 * checks what each shows.
 */
package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.webkit.WebView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.PersonHomeActivity;
import com.welvatro.hsz.activity.ShowInternetPageActivity;

/**
 * 个人主页显示那个用户的资料；协议网页打开给定的地址
 */
public class PagesTest extends ChannelsTestCase {

	@Test
	public void homePageShowsThatUser() throws Exception {
		login("13800000001", "123456");
		// The id extra picks whose profile is loaded; the login before it supplies the token.
		final Activity home = start(PersonHomeActivity.class, intent(PersonHomeActivity.class).putExtra("id", "3")).get();
		waitLoaded(home);
		assertEquals("王五", text(home, R.id.textview_0));
		assertEquals("青岛市崂山区", text(home, R.id.textview_2));
	}

	@Test
	public void agreementPageLoadsItsAddress() throws Exception {
		// The address is built from the web base in the app's init info, and the wait ends only
		// when the WebView's last loaded URL equals it exactly.
		final String path = app.getSysInitInfo().getSys_web_service() + "webview/parm/p2p";
		Activity page = start(ShowInternetPageActivity.class, intent(ShowInternetPageActivity.class)
				.putExtra("name", "人人快递协议").putExtra("path", path)).get();
		assertEquals("人人快递协议", text(page, R.id.title_text));
		final WebView web = (WebView) page.findViewById(R.id.webview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return path.equals(shadowOf(web).getLastLoadedUrl());
			}
		});
	}
}
