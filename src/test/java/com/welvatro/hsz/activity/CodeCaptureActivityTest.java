/*
 * Feeds the scanner a chosen image in place of the camera: a PNG is written and its path set in
 * the system property named by CodeCaptureActivity.FRAME_SETTING before the activity starts. A QR
 * code holding one of the app's share links opens the goods or post page with the id from the
 * link. A frame without a code leaves a message in the result label.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;

/**
 * 扫一扫：摄像头画面（设定的图片）里的二维码被识别，本应用的商品、二手信息链接打开它的页面
 */
public class CodeCaptureActivityTest extends BackendTestCase {

	@After
	public void clearFrame() {
		// A system property outlives the test, so it is cleared after each one; otherwise a later
		// scan would read a stale frame.
		System.clearProperty(CodeCaptureActivity.FRAME_SETTING);
	}

	/** 把画面存成图片文件，作为摄像头的画面 */
	private static void frame(BufferedImage image) throws Exception {
		File file = File.createTempFile("frame", ".png");
		// The temporary file is removed when the JVM exits.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		System.setProperty(CodeCaptureActivity.FRAME_SETTING, file.getPath());
	}

	private static BufferedImage qr(String text) throws Exception {
		// The encoder's 240 by 240 matrix is copied pixel by pixel: set modules become black, the
		// rest white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 240; y++)
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		return image;
	}

	/** 扫本应用的一个分享链接，返回它打开的页面 */
	private Intent scan(String link) throws Exception {
		// The link is prefixed with getSys_plugins() from the init info, so the code carries the
		// app's own address.
		frame(qr(app.getSysInitInfo().getSys_plugins() + link));
		CodeCaptureActivity scan = start(CodeCaptureActivity.class, intent(CodeCaptureActivity.class)).get();
		final ShadowActivity shadow = Shadows.shadowOf(scan);
		// Decoding finishes later, so the test polls with peek, which leaves the intent queued,
		// and then takes it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		return shadow.getNextStartedActivity();
	}

	@Test
	public void shareLinksOpenTheGoodsAndThePost() throws Exception {
		// "goods_101" gives GoodsDetailInforActivity with id "101"; "little_108" gives
		// PickUpDetailInforActivity with "108".
		Intent next = scan("share/callback.php?id=goods_101&cid=2");
		assertEquals(GoodsDetailInforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("id"));
		// 二手信息的分享链接（PickUpDetailInforActivity.showShare）
		next = scan("share/callback.php?id=little_108&cid=0");
		assertEquals(PickUpDetailInforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("108", next.getStringExtra("id"));
	}

	@Test
	public void frameWithoutCodeSaysSo() throws Exception {
		// A new TYPE_INT_RGB image is uniformly black, so no code can be found.
		frame(new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB));
		CodeCaptureActivity scan = start(CodeCaptureActivity.class, intent(CodeCaptureActivity.class)).get();
		final TextView result = (TextView) scan.findViewById(R.id.textview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未发现二维码".equals(result.getText().toString());
			}
		});
	}
}
