/*
 * Defines a map object the player can collect: a coin, one of four fruits, a magnet, or an error
 * placeholder. Each one is a collidable entity with an animated sprite and is recycled through a
 * per-kind pool. The pool hands out an item and re-initialises it with new_, which reads its
 * point, energy and magnet values from TMX properties and then calls refresh to restart its idle
 * animation. On collision, eaten turns collision off and plays a delayed per-kind effect and
 * sound. For coins and fruit, that effect ends in trash, which hides the item and returns it to
 * its pool.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.ExtenedPool;
import com.talvovex.fieldrunner.common.ExtenedPoolItem;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class Item extends CollidableEntity implements ExtenedPoolItem {
	/**
	 * Each index is used to pick this kind's texture from ResourcesManager.items; ERROR uses -1
	 * and gets its own texture instead.
	 */
	public static enum Kind {
		ERROR(-1),
		COIN(0),
		STRAWBERRY(1),
		BANANA(2),
		MANGO(3),
		APPLE(4),
		MAGNET(5);
		
		private int mIndex;
		private Sound mEatenSound;
		
		private Kind(int pIndex) {
			this.mIndex = pIndex;
			this.mEatenSound = null;
		}
		
		public int getIndex() {
			return mIndex;
		}
		
		/**
		 * Looks the sound up lazily and again whenever the cached one has been released, so a
		 * reloaded AudioManager sound is picked up. ERROR falls through to the coin sound.
		 */
		public Sound getEatenSound() {
			if (mEatenSound == null || mEatenSound.isReleased()) {
				switch (this) {
					case COIN:
						mEatenSound = AudioManager.coinEaten;
						break;
					case STRAWBERRY:
					case BANANA:
					case MANGO:
					case APPLE:
						mEatenSound = AudioManager.fruitEaten;
						break;
					case MAGNET:
						mEatenSound = AudioManager.magnetEaten;
						break;
					default:
						mEatenSound = AudioManager.coinEaten;
						break;
				}
			}
			return mEatenSound;
		}
		
		/**
		 * Only 0 and 1 are mapped here (COIN and STRAWBERRY); every other index, including 2 to 5,
		 * yields ERROR.
		 */
		public static Kind fromIndex(int pIndex) {
			Kind result;
			switch (pIndex) {
				case 0:
					result = COIN;
					break;
				case 1:
					result = STRAWBERRY;
					break;
				default: 
					result = ERROR;
			}
			return result;
		}
		
		/**
		 * Accepts either the digit or the lowercase name, in any case. For example "Mango" and "3"
		 * both give MANGO, while null, "" or "6" give ERROR.
		 */
		public static Kind fromName(String pName) {
			if (pName == null) {
				return ERROR;
			}
			else if (pName.equalsIgnoreCase("0")
					|| pName.equalsIgnoreCase("coin")) {
				return COIN;
			}
			else if (pName.equalsIgnoreCase("1") || pName.equalsIgnoreCase("strawberry")) {
				return STRAWBERRY;
			}
			else if (pName.equalsIgnoreCase("2") || pName.equalsIgnoreCase("banana")) {
				return BANANA;
			}
			else if (pName.equalsIgnoreCase("3") || pName.equalsIgnoreCase("mango")) {
				return MANGO;
			}
			else if (pName.equalsIgnoreCase("4") || pName.equalsIgnoreCase("apple")) {
				return APPLE;
			}
			else if (pName.equalsIgnoreCase("5") || pName.equalsIgnoreCase("magnet")) {
				return MAGNET;
			}
			else {
				return ERROR;
			}
		}
	}
	
	/**
	 * Counts ERROR as well, so this is 7.
	 */
	public final static int SIZE = Kind.values().length;
	
	/**
	 * Holds the spawn data for one map item (kind, centre and TMX properties) separately from any
	 * pooled Item, plus a flag that can be set to record that it was eaten.
	 */
	public static class ItemHeader {
		
		private Kind mKind;
		private float mCenterX;
		private float mCenterY;
		private TMXProperties<TMXObjectProperty> mProperties;
		private boolean mEaten;
		public ItemHeader(Kind pKind, float pCenterX, float pCenterY,
				TMXProperties<TMXObjectProperty> pProperties) {
			this.mKind = pKind;
			this.mCenterX = pCenterX;
			this.mCenterY = pCenterY;
			this.mProperties = pProperties;
			this.mEaten = false;
		}
		
		public Kind getKind() {
			return mKind;
		}
		
		public float getCenterX() {
			return mCenterX;
		}
		
		public float getCenterY() {
			return mCenterY;
		}
		
		public TMXProperties<TMXObjectProperty> getProperties() {
			return mProperties;
		}
		
		
		public void eaten() {
			mEaten = true;
		}
		
		public boolean isEaten() {
			return mEaten;
		}

	}
	

	
	public static class ItemPool implements ExtenedPool {
		
		
		
		/**
		 * Keeps one FIFO free list per kind. A list is created the first time that kind is
		 * requested or returned.
		 */
		private HashMap<Kind, LinkedList<Item>> mAvailableItems;
		
		
		
		public ItemPool() {
			mAvailableItems = new HashMap<Kind, LinkedList<Item>>();
		}
		
		/**
		 * Poll an available object for your job
		 */
		public synchronized Item getAvailableItem(Kind pKind, float pCenterX, float pCenterY, TMXProperties<TMXObjectProperty> pProperties) {
			Item result = null;
			LinkedList<Item> list = mAvailableItems.get(pKind);
			if (list == null) {
				list = new LinkedList<Item>();
				mAvailableItems.put(pKind, list);
			}
			if (list.size() > 0) {
				result = list.removeFirst();
				result.new_(pCenterX, pCenterY, pProperties);
				result.setVisible(true);
				result.setIgnoreUpdate(false);
				result.setChildrenVisible(true);
				result.setChildrenIgnoreUpdate(false);
			}
			if (result == null) {
				result = new Item(pKind, pCenterX, pCenterY, Global.gameActivity.getVertexBufferObjectManager(), pProperties);
				result.setPool(this);
			}
			return result;
		}
		
		public Item getAvailableItem(ItemHeader pItemHeader) {
			return getAvailableItem(pItemHeader.mKind, pItemHeader.mCenterX, pItemHeader.mCenterY, pItemHeader.mProperties);
		}
		
		@Override
		public synchronized void receive(ExtenedPoolItem pItem) {
			if (pItem.getPool() == this && pItem instanceof Item) {
				final Item i = (Item) pItem;
				LinkedList<Item> list = mAvailableItems.get(i.getKind());
				if (list == null) {
					list = new LinkedList<Item>();
					mAvailableItems.put(i.getKind(), list);
				}
				list.addLast(i);
			}
		}
		
		@Override
		public void reset() {
			for (LinkedList<Item> list : mAvailableItems.values()) {
				list.clear();
			}
		}
	}
	
	private final static Random rand = new Random();
	
	public final static int DEFAULT_POINT = 10;
	
	private ItemHeader mHeader;
	
	private Kind mKind;
	private AnimatedSprite mSprite;
	private int mPoint;
	private int mEnergy;
	private float mSpriteOX;
	private float mSpriteOY;
	/**
	 * Reused for every fade-out; eaten resets it with a new duration before each registration.
	 */
	private AlphaModifier mAlphaModifier = new AlphaModifier(0.5f, 1, 0);
	private float mMagnetDuration;
	private ExtenedPool mPool;
	/**
	 * Its from/to values are set in eaten. When the move finishes, the item returns itself to the
	 * pool.
	 */
	private MoveYModifier mMoveYThenTrashModifier = new MoveYModifier(0.5f, 0, 0,
		new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			Item.this.trash();
		}
	}, EaseCubicOut.getInstance());
	
	
	
	public Item(Kind pKind, float pCenterX, float pCenterY, VertexBufferObjectManager pVBO, TMXProperties<TMXObjectProperty> pProperties) {
		super(pCenterX, pCenterY, pVBO);
		mKind = pKind;
		
		// The collision box is 30x30 and centred on the entity origin, whatever the sprite's size.
		mCollideBox.setPosition(- 15, - 15);
		mCollideBox.setSize(30, 30);
		
		// The offsets centre each sprite on the origin. For example, fruit at -50,-50 implies a
		// 100x100 frame.
		switch (mKind) {
			case ERROR:
				mSprite = new AnimatedSprite(- 15, - 15, ResourcesManager.objectError, pVBO);
				mSprite.setSize(30, 30);
				break;
			case COIN:
				mSprite = new AnimatedSprite(- 16, - 16, ResourcesManager.items[Kind.COIN.getIndex()], pVBO);
				break;
			case STRAWBERRY:
			case BANANA:
			case MANGO:
			case APPLE:
				mSprite = new AnimatedSprite(- 50, - 50, ResourcesManager.items[mKind.getIndex()], pVBO);
				break;
			case MAGNET:
				mSprite = new AnimatedSprite(- 24, - 24, ResourcesManager.items[Kind.MAGNET.getIndex()], pVBO);
				break;
		}
		// Remembers the centred offset so new_ can move the sprite back after the coin's upward
		// fly-off.
		mSpriteOX = mSprite.getX();
		mSpriteOY = mSprite.getY();
		mSprite.setCullingEnabled(true);
		attachChild(mSprite);
		
		this.new_(pCenterX, pCenterY, pProperties);
	}
	
	/**
	 * Called both by the constructor and by the pool on reuse, so every per-spawn field must be
	 * reset here. The properties must not be null, since the for-each loop dereferences them.
	 */
	public void new_(float pCenterX, float pCenterY, TMXProperties<TMXObjectProperty> pProperties) {
		setRealPosition(pCenterX, pCenterY);
		
		mPoint = DEFAULT_POINT;
		mEnergy = 0;
		mMagnetDuration = 10.0f;
		
		// A value that fails to parse leaves the default in place. Properties are applied in
		// order, and magnet_duration zeroes the points even if "point" was set earlier. For
		// example, point=25 then magnet_duration=abc gives 0 points and a 10-second magnet.
		for (TMXObjectProperty property : pProperties) {
			if (property.getName().equalsIgnoreCase("point")) {
				try { mPoint = Integer.parseInt(property.getValue()); } 
				catch (Exception e) { }
			}
			else if (property.getName().equalsIgnoreCase("energy")) {
				try { mEnergy = Integer.parseInt(property.getValue()); }
				catch (Exception e) { }
			}
			else if (property.getName().equalsIgnoreCase("magnet_duration")) {
				mPoint = 0;
				try { mMagnetDuration = Float.parseFloat(property.getValue()); }
				catch (Exception e) { }
			}
		}
		
		// Undoes the alpha, scale and position changes made by an eaten effect.
		mSprite.setAlpha(1.0f);
		mSprite.setScale(1.0f);
		mSprite.setPosition(mSpriteOX, mSpriteOY);
		
		refresh();
	}
	
	public Kind getKind() {
		return mKind;
	}
	
	public int getPoint() {
		return mPoint;
	}
	
	public int getEnergy() {
		return mEnergy;
	}
	
	/**
	 * Any positive energy property makes this true. Negative or zero values count as no energy.
	 */
	public boolean isEnergy() {
		return mEnergy > 0;
	}
	
	/**
	 * Collision state doubles as the eaten flag: eaten and trash turn it off, and refresh turns it
	 * back on.
	 */
	public boolean isEaten() {
		return ! isCollidable();
	}
	
	public Sprite getSprite() {
		return mSprite;
	}
	
	/**
	 * Makes the item collidable again and shows frame 0. Each animation starts after a random
	 * delay between 0 and 1 second, so identical items on screen do not animate in lockstep. ERROR
	 * items get no animation.
	 */
	public void refresh() {
		this.setCollidable(true);
		mSprite.stopAnimation(0);
		switch (mKind) {
		case COIN:
			// start animating after a random delay
			mSprite.registerUpdateHandler(new TimerHandler(rand.nextFloat(), new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					mSprite.unregisterUpdateHandler(pTimerHandler);
					mSprite.animate(100);
				}
			}));
			
			break;
		case STRAWBERRY:
		case BANANA:
		case MANGO:
		case APPLE:
			mSprite.registerUpdateHandler(new TimerHandler(rand.nextFloat(), new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					mSprite.unregisterUpdateHandler(pTimerHandler);
					mSprite.animate(new long[] {1000, 200, -1, -1});
				}
			}));
			
			break;
		case MAGNET:
			mSprite.registerUpdateHandler(new TimerHandler(rand.nextFloat(), new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					mSprite.unregisterUpdateHandler(pTimerHandler);
					mSprite.animate(new long[] {1000, 1000, -1, -1});
				}
			}));
			
			break;
		}
		
	}
	
	/**
	 * Collision is turned off immediately so later collisions in the same window cannot count the
	 * item twice. The visual effect and sound only start after pEffectAfter seconds.
	 */
	public void eaten(final Player pPlayer, float pEffectAfter) {
		// we turn off collide when eaten!
		this.setCollidable(false);
		
		// Zero or negative delays become 0.01 seconds, so the effect always runs from the timer on
		// a later update.
		if (pEffectAfter <= 0) pEffectAfter = 0.01f;
		this.registerUpdateHandler(new TimerHandler(pEffectAfter, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				Item.this.unregisterUpdateHandler(pTimerHandler);
				switch (mKind) {
					case COIN:
						mSprite.animate(10);
						mAlphaModifier.reset(0.5f, 1, 0);
						// Moves the sprite 100 units up from its current y over the same 0.5
						// seconds as the fade. The modifier's finish listener then trashes the
						// item.
						mMoveYThenTrashModifier.reset(0.5f, mSprite.getY(), mSprite.getY() - 100);
						mSprite.registerEntityModifier(mAlphaModifier);
						mSprite.registerEntityModifier(mMoveYThenTrashModifier);
						break;
					case STRAWBERRY:
					case BANANA:
					case MANGO:
					case APPLE:
						// Plays once without looping; the finish callback trashes the item.
						mSprite.animate(new long[] {-1, -1, 200, 200}, false, new AnimatedSprite.IAnimationListener() {
							
							
							
							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {
								
							}

							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount, int pInitialLoopCount) {
								
							}

							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {
								
							}

							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
								Item.this.trash();
							}
						});
						break;
					case MAGNET:
						// The player receives the duration read from the magnet_duration property,
						// which is 10 seconds by default.
						pPlayer.addMagnet(mMagnetDuration);
						mAlphaModifier.reset(0.2f, 1, 0);
						mSprite.registerEntityModifier(mAlphaModifier);
						mSprite.registerEntityModifier(new ScaleModifier(0.2f, 1, 0));
						break;
				}
				// Runs for every kind, including ERROR, which has no visual effect.
				AudioManager.playSound(mKind.getEatenSound());
			}
		}));
	}
	
	public void eaten(Player pPlayer) {
		this.eaten(pPlayer, 0);
	}

	@Override
	public ExtenedPool getPool() {
		return mPool;
	}

	@Override
	public void setPool(ExtenedPool pPool) {
		mPool = pPool;
	}

	@Override
	public void trash() {
		if (! isIgnoreUpdate()) {
			setCollidable(false);
			setVisible(false);
			setIgnoreUpdate(true);
			setChildrenVisible(false);
			setChildrenIgnoreUpdate(true);
			if (mPool != null) {
				mPool.receive(this);
			}
		}
	}

	public void setHeader(ItemHeader pHeader) {
		this.mHeader = pHeader;
	}

	public ItemHeader getHeader() {
		return mHeader;
	}
}
