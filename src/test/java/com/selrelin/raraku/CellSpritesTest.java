package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;
import com.selrelin.raraku.scene.sprite.FlingSprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;

/** The cell sprites' animations on a running stage, started again before the last one ended. */
public class CellSpritesTest extends StageTestBase {

	@Test
	public void spritesRestartCleanlyOverTheirLastAnimation() {
		startGame();
		startStage(level(1), null);

		// A touch after a cleared hint shows the shine at full strength.
		CellBgSprite bg = ((CellBgSprite[][]) field(layer(), "mGemBgCell"))[0][0];
		bg.hint();
		tick(1);
		bg.unHint();
		bg.touch();
		assertEquals(1, ((Entity) field(bg, "mShineSprite")).getAlpha(), 0f);

		// A second flip during the first ends on the second gem.
		BaseCellSprite sprite = null;
		for (BaseCellSprite[] column : (BaseCellSprite[][]) field(layer(), "mGemCell")) {
			for (BaseCellSprite s : column) {
				if (sprite == null && s != null && s.isShow() && field(s, "mGem") instanceof BaseNormalGem) {
					sprite = s;
				}
			}
		}
		List<BaseGem> gems = new ArrayList<BaseGem>(Arrays.asList(Setting.GEM_NORMAL_FIRE,
				Setting.GEM_NORMAL_WATER, Setting.GEM_NORMAL_WOOD));
		gems.remove(field(sprite, "mGem"));
		assertTrue(sprite.flipGem(gems.get(0)) > 0);
		tick(0.1f);
		assertEquals(0, sprite.flipGem(gems.get(1)), 0f);
		tick(2.5f);
		assertSame(gems.get(1), field(sprite, "mGem"));

		// A second star falls at full strength and size.
		FlingSprite star = new FlingSprite();
		scene().attachChild(star);
		star.falldown(100, 100, 200, 200);
		tick(3);
		star.falldown(100, 100, 200, 200);
		tick(0.5f);
		assertEquals(1, star.getAlpha(), 0f);
		assertEquals(1, star.getScaleX(), 0f);
	}
}
