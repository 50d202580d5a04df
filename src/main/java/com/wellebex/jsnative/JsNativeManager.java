/*
 * Sets up the Weex engine once per process and adds its custom options. It initializes the engine
 * with an image adapter and a Glide-based drawable loader, then registers a fixed set of
 * components and modules under tag names. Quotation and map components are loaded by class name
 * and registered only when a matching .gmu package name is found, in the sandbox gmu folder or
 * else in the assets gmu folder. Finally it routes Weex log output to LogUtils by level. Callers
 * reach it through getInstance().init, and a static flag turns every later call into a no-op.
 */
package com.wellebex.jsnative;

import android.app.Application;

import com.alibaba.android.bindingx.plugin.weex.WXBindingXModule;
import com.alibaba.android.bindingx.plugin.weex.WXExpressionBindingModule;
import com.alibaba.weex.commons.adapter.ImageAdapter;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.jsnative.extend.component.WXComponentSyncTest;
import com.wellebex.jsnative.extend.component.WXWebEx;
import com.wellebex.jsnative.extend.component.WxFragmentComponent;
import com.wellebex.jsnative.extend.component.multiPicker.MultiPickerComponent;
import com.wellebex.jsnative.extend.module.GeolocationModule;
import com.wellebex.jsnative.extend.module.HeadModule;
import com.wellebex.jsnative.extend.module.LightJSBridge;
import com.wellebex.jsnative.extend.module.NavigatorModule;
import com.wellebex.jsnative.extend.module.ScrollViewModule;
import com.wellebex.jsnative.extend.module.SystemModule;
import com.wellebex.jsnative.extend.module.WXEventModule;
import com.wellebex.jsnative.extend.module.WXWebViewModuleEx;
import com.wellebex.jsnative.extend.module.WebgmuModule;
import com.wellebex.jsnative.extend.module.actionsheet.ActionSheetModule;
import com.taobao.gcanvas.bridges.weex.GCanvasWeexModule;
import com.taobao.gcanvas.bridges.weex.WXGCanvasWeexComponent;

import java.io.File;
import java.io.IOException;

import org.apache.weex.InitConfig;
import org.apache.weex.WXSDKEngine;
import org.apache.weex.adapter.GlideBasedDrawableLoader;
import org.apache.weex.common.WXException;
import org.apache.weex.utils.WXLogUtils;

public class JsNativeManager {

  /**
   * Static and set before any registration work, so any later init call returns at once, whatever
   * the first call did.
   */
  private static boolean        isInit;
  private static JsNativeManager jsNativeManager;

  /**
   * Creates the instance on the first call and hands back that same object afterwards.
   */
  public static JsNativeManager getInstance() {
    if (jsNativeManager == null) {
      jsNativeManager = new JsNativeManager();
    }
    return jsNativeManager;
  }

  /**
   * 初始化jsnative
   */
  public void init(Application application) {
    if (isInit) {
      return;
    }
    isInit = true;
    // The debugMode option is added only when the app id equals the devtool id; other apps never
    // set it.
    if ("com.wellebex.gmu.devtool".equals(AppConfig.getAppId())) {
      WXSDKEngine.addCustomOptions("debugMode", "true");
    }

    WXSDKEngine.addCustomOptions("appName", application.getPackageName());
    WXSDKEngine.addCustomOptions("appGroup", "wellebex");
    // The custom options above are added ahead of this call.
    WXSDKEngine.initialize(application,
                           new InitConfig.Builder()
                             .setImgAdapter(new ImageAdapter())
                             .setDrawableLoader(new GlideBasedDrawableLoader(application))
                             .build());

    // WXException from registration and IOException from listing assets are both caught here. A
    // throw skips every registration after it, but initLogWatcher below still runs.
    try {
      /*注册常用组件*/
      WXSDKEngine.registerComponent("picker", MultiPickerComponent.class);
      WXSDKEngine.registerComponent("synccomponent", WXComponentSyncTest.class);
      WXSDKEngine.registerComponent("fragmentview", WxFragmentComponent.class);
      WXSDKEngine.registerComponent("web", WXWebEx.class);
      WXSDKEngine.registerComponent("canvas",WXGCanvasWeexComponent.class);
      WXSDKEngine.registerModule("gcanvas", GCanvasWeexModule.class);

      WXSDKEngine.registerModule("actionSheet", ActionSheetModule.class);
      WXSDKEngine.registerModule("event", WXEventModule.class);
      WXSDKEngine.registerModule("webgmu", WebgmuModule.class);
      WXSDKEngine.registerModule("head", HeadModule.class);
      WXSDKEngine.registerModule("LightJSBridge", LightJSBridge.class);

      WXSDKEngine.registerModule("system", SystemModule.class);
      WXSDKEngine.registerModule("scrollerview", ScrollViewModule.class);
      WXSDKEngine.registerModule("geolocation", GeolocationModule.class);
      WXSDKEngine.registerModule("navigator", NavigatorModule.class);

      // 添加expressionBinding的模块或者组件
      WXSDKEngine.registerModule("expressionBinding", WXExpressionBindingModule.class);
      // The same BindingX module class is registered under two names, so scripts can require
      // either "binding" or "bindingx".
      WXSDKEngine.registerModule("binding", WXBindingXModule.class);
      WXSDKEngine.registerModule("bindingx", WXBindingXModule.class);

      // Unlike the other modules, this one is registered with the extra flag set to true.
      WXSDKEngine.registerModule("webview", WXWebViewModuleEx.class, true);

      // The sandbox folder wins whenever it exists, and the assets are listed only when it is
      // absent. For example, if the sandbox gmu folder exists without jsnativequote.gmu, no quote
      // components are registered, even if the assets contain that package.
      File gmuFileList = new File(GmuUtils.getSandBoxPathNoSlash() + "/gmu");
      String[] list;
      if (gmuFileList.exists()) {
        list = gmuFileList.list();
      } else {
        list = application.getAssets().list(GmuUtils.constructAssetName("gmu"));
      }
      //注册实时行情模块
      try {
        // The first matching file name triggers the loading of all eight classes before any
        // registration happens. If one class is missing, ClassNotFoundException skips every quote
        // registration. The loop then breaks, so a duplicate name has no effect.
        for (String fileName : list) {
          if ("jsnativequote.gmu".equals(fileName)) {
            Class wxRealTimeClass = Class.forName("com.wellebex.jsnquotation.component.WxRealTimeComponent");
            Class wxKlineviewClass = Class.forName("com.wellebex.jsnquotation.component.WxKlineViewComponent");
            Class wxTrendviewClass = Class.forName("com.wellebex.jsnquotation.component.WxTrendViewComponent");
            Class wxNetValueviewClass = Class.forName("com.wellebex.jsnquotation.component.WxNetValueComponent");
            Class wxMinuteviewClass = Class.forName("com.wellebex.jsnquotation.component.WxChartViewComponent");
            Class wxQuoteBarClass = Class.forName("com.wellebex.jsnquotation.component.WxQuoteBarComponent");
            Class wxFocusInfoClass = Class.forName("com.wellebex.jsnquotation.component.WxFocusInfoComponent");
            Class quoteModuleClass = Class.forName("com.wellebex.jsnquotation.module.DataCenterModule");
            WXSDKEngine.registerComponent("stockinfo", wxRealTimeClass);
            WXSDKEngine.registerComponent("klineview", wxKlineviewClass);
            WXSDKEngine.registerComponent("trendview", wxTrendviewClass);
            WXSDKEngine.registerComponent("netvalueview", wxNetValueviewClass);
            WXSDKEngine.registerComponent("chartview", wxMinuteviewClass);
            WXSDKEngine.registerComponent("quotebar", wxQuoteBarClass);
            WXSDKEngine.registerComponent("focusinfo", wxFocusInfoClass);

            WXSDKEngine.registerModule("dataCenter", quoteModuleClass);
            break;
          }
        }
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }

      //注册地图gmu模块
      try {
        for (String fileName : list) {
          // Either of the two package names enables the single map component, and the loop stops
          // at the first match.
          if ("jsnmapbaidu.gmu".equals(fileName) || "jsnbaidumap.gmu".equals(fileName)) {
            Class wxMapClass = Class.forName("com.wellebex.jsnbaidumap.component.WXMapComponent");
            WXSDKEngine.registerComponent("map", wxMapClass);
            break;
          }
        }
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    } catch (WXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The log watcher is installed last and still runs when registration threw.
    initLogWatcher();
  }

  private void initLogWatcher(){
    WXLogUtils.setLogWatcher(new WXLogUtils.LogWatcher() {
      @Override
      public void onLog(String level, String tag, String log) {
        // The match is on exact lowercase strings. Any other level, such as "debug" or "INFO",
        // falls through to the debug log.
        switch (level){
          case "info":
            LogUtils.i(tag, log);
            break;
          case "warn":
            LogUtils.w(tag, log);
            break;
          case "error":
            LogUtils.e(tag, log);
            break;
          default:
            LogUtils.d(tag, log);
            break;
        }
      }
    });
  }
}
