/*
 * Joins ad, app-service and booster listener contracts into one callback type.
 */
package com.gw.studioz.temple.of.treasure.run.ads;

import com.gamelib.ads.AdListener;
import com.quameza.BoosterListener;
import com.gamelib.core.AppServices;

public interface AdCallback extends AdListener, AppServices, BoosterListener {

}
