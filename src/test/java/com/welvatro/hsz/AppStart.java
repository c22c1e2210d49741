package com.welvatro.hsz;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hsz.activity.LoginActivity;

import server.StandInServer;

/**
 * 启动整个程序（README 的启动命令）：替身后台、启动页 INIT、种子用户登录后的主页；打印屏幕上的文字并存一张截图。
 * 不是测试：只在 -Dtest=AppStart 时运行。设定：hsz.port（后台端口，默认随机）、hsz.user/hsz.password、hsz.shot（截图文件）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(Integer.getInteger("hsz.port", 0));
		// The app reads the backend root from this property, so it must be set before any activity
		// sends a request.
		System.setProperty("hsz.root", server.getRoot());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent main = null;
		// Polls in up to 500 passes of about 100 ms each until the launcher starts another
		// activity. That intent is kept and later used to build the home screen.
		for (int i = 0; i < 500 && main == null; i++) {
			run(10);
			main = org.robolectric.Shadows.shadowOf(start).getNextStartedActivity();
		}
		// Login is done on a LoginActivity built here rather than one reached from the launcher,
		// and its finishing is taken to mean the login is done.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(System.getProperty("hsz.user", "13800000001"));
		((EditText) login.findViewById(R.id.password)).setText(System.getProperty("hsz.password", "123456"));
		login.findViewById(R.id.button).performClick();
		for (int i = 0; i < 500 && !login.isFinishing(); i++)
			run(10);
		// main must have been set by the polling loop above for this lookup to work.
		Activity home = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
				.asSubclass(Activity.class), main).setup().get();
		// Gives the home screen 300 looper passes for its first requests to return before its
		// texts are read.
		run(300);
		View root = home.getWindow().getDecorView();
		System.out.println("---- " + home.getClass().getSimpleName() + " ----");
		print(root);
		try {
			// Drawing uses the native graphics mode set on the class. Any failure, such as a
			// zero-sized view, only prints a message.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File shot = new File(System.getProperty("hsz.shot", "target/start.png")).getAbsoluteFile();
			shot.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(shot);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + shot.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("no screenshot: " + e);
		}
		server.stop();
	}

	private static void run(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			// Each pass runs the tasks queued on the main looper, then sleeps 10 ms so work on
			// other threads can post its results.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree, so only text that is shown
		// gets printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
