// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork;

import android.app.Application;

/**
 * 框架的Application
 */
public class HemaApplication extends Application {
}
