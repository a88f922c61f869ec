/*
 * Follows the card style picker from the face-to-face matter screen. The first action bar action
 * starts the picker for a result, and the test builds the picker from that intent. It then clicks
 * the style labelled "经典" in the picker's grid and reads the result. The picked style comes back
 * as a PokerCfgInfo extra whose json field gives its asset path.
 */
package com.drarazo.weimi.poker;

import static com.drarazo.weimi.contact.v2.ContactsTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.matter.MatterFace2FaceCreate;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card style picker, opened from the face-to-face matter screen, returns the picked style.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerCfgTest {

	@Test
	public void styleIsPickedFromTheAssetList() {
		MatterFace2FaceCreate create = Robolectric.buildActivity(MatterFace2FaceCreate.class).setup().get();
		((WeiMiActionBar) create.findViewById(R.id.actionbar)).getAction(0).performClick();
		// The first action's click starts the picker for a result.
		Intent toCfg = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(PokerCfg.class.getName(), toCfg.getComponent().getClassName());
		PokerCfg cfg = Robolectric.buildActivity(PokerCfg.class, toCfg).setup().get();
		// Lets the grid load its entries before one is clicked.
		StartTest.run(300);
		click(cfg.findViewById(R.id.common_gridView), "经典");
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		PokerCfgMaster.PokerCfgInfo picked = (PokerCfgMaster.PokerCfgInfo) shadowOf(cfg).getResultIntent().getSerializableExtra("pokerCfgInfo");
		// The style labelled "经典" maps to this asset path.
		assertEquals("poker/360x637/poker.json", picked.json);
	}
}
