/*
 * Each createNativeModules call builds a new MqttModule, and its constructor points RNUtils at the
 * given context. The latest call therefore decides where MQTT events go.
 */
package com.teltatra.mqtt;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers MqttModule with React Native. It supplies no view managers.
 */
public class MqttPackage implements ReactPackage {

  @Nonnull
  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
    // This is a one-entry list, and callers take it with get(0).
    return Arrays.<NativeModule>asList(new MqttModule(reactContext));
  }

  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
