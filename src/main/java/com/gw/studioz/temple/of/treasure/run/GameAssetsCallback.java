/*
 * Popup-dialog listener that, when the dialog's action fires, fetches the GameState singleton and
 * calls GameState.markRated.
 */
package com.gw.studioz.temple.of.treasure.run;

import com.framework.app.dialog.PopupDialog;

public final class GameAssetsCallback implements PopupDialog.Listener
{
	public GameAssetsCallback(GameAssets a)
	{
		assets = a;
	}
	@Override
	public final void onAction()
	{
		GameState.getInstance();
		GameState.markRated();
	}
	final GameAssets assets;
}
