/*
 * Drives the shake screen through Robolectric. Each test puts a position string into the
 * hsz.location system property, opens the shake page from the main screen's button, feeds
 * accelerometer readings to the registered listeners and reads which activity the main screen
 * started. openShake must run first, because it sets the sensor fields that shake() and the tests
 * use. clearLocation removes the property after each test so it does not carry into the next one.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;

/**
 * 摇一摇：中间的按钮打开摇一摇，摇动手机后打开摇到的位置附近的商品
 */
public class ShakeTest extends BackendTestCase {

	@After
	public void clearLocation() {
		System.clearProperty("hsz.location");
	}

	/**
	 * Set by openShake: the shadow of the app's sensor service, through which events reach
	 * whatever listeners the screen has registered.
	 */
	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Test
	public void shakeOpensNearbyGoods() throws Exception {
		System.setProperty("hsz.location", "36.0671,120.3826,青岛市,市南区");
		MainActivity main = openShake();

		// 静止时不算摇动
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 0f, 0f, 9.8f }).build());
		// This reading is gravity alone along z; idling three seconds of main-looper time gives
		// any delayed reaction the chance to run before asserting that nothing was started.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		Intent next = shake(main);
		assertEquals(NearGoodsActivity.class.getName(), next.getComponent().getClassName());
		// The expected coordinates are the first two fields of the location property set at the
		// start of this test.
		assertEquals(36.0671, next.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(120.3826, next.getDoubleExtra("lng", 0), 1e-6);
		// 摇到之后停止监听
		assertTrue(sensors.getListeners().isEmpty());

		// 附近的商品由近到远
		NearGoodsActivity near = start(NearGoodsActivity.class, next).get();
		final ListView list = (ListView) near.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		// Ten rows, and the names of the first and last pin the order from nearest to farthest.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("红富士苹果", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.textview_0)).getText().toString());
		assertEquals("海鲜双人套餐", ((TextView) list.getAdapter().getView(9, null, list)
				.findViewById(R.id.textview_0)).getText().toString());
	}

	@Test
	public void shakeWithNoLocationAsksToShakeAgain() throws Exception {
		System.setProperty("hsz.location", "none");
		MainActivity main = openShake();
		// With the property set to none, the shake starts nothing and only a toast asks the user
		// to shake again.
		assertNull(shake(main));
		assertEquals("抱歉，没有定位成功，请重新摇把", ShadowToast.getTextOfLatestToast());
	}

	/** 打开摇一摇；加速度传感器和摇到时的声音由Robolectric给出 */
	private MainActivity openShake() throws Exception {
		sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// Every data source gets a 1000 ms duration and no preparation delay, so the sound played
		// on a shake can be prepared without real media.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		MainActivity main = start(MainActivity.class, intent(MainActivity.class)).get();
		// imageview_4 is the middle button that opens shake, so the sensor listeners exist only
		// after this click.
		main.findViewById(R.id.imageview_4).performClick();
		settle();
		return main;
	}

	private Intent shake(MainActivity main) {
		// Sends a reading well above the resting 9.8 on x and y, runs two seconds of main-looper
		// time, then takes the next started intent, or null if none; taking it removes it from the
		// queue.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 18f, 6f, 9.8f }).build());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return Shadows.shadowOf(main).getNextStartedActivity();
	}
}
