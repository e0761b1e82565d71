/*
 * Routes touch events to rectangular TouchRegions and turns hits into key presses and releases on
 * GameForm. Registered regions live in a Vector guarded by lock. dispatchEvent tests each region,
 * marks the InputStates it hits, settles press and release edges, and then reports them as
 * pressKey or releaseKey. Ordinary keys share a pool of up to 128 InputState slots, found through
 * slotIndex. Key 127 regions keep their own state and pending counters, which tick commits. init
 * must run before events arrive, because it allocates the slot tables.
 */
package unnamed;

import java.util.Vector;

public class InputDispatcher {
   /**
    * Set to 1 in the static block, so each per-pointer array has one entry and the only valid slot
    * index is 0.
    */
   private static int pointerCount;
   static int offsetX;
   static int offsetY;
   private static Vector regions;
   private static final Object lock;
   private static InputState[] slots;
   private static int slotCount;
   private static int[] slotIndex;
   static boolean active;

   private InputDispatcher() {
   }

   public static void resetOffset() {
      setOffset(GameForm.instance.getOffsetX(), GameForm.instance.getOffsetY());
   }

   public static void setActive(boolean b) {
      active = b;
   }

   public static void setOffset(int x, int y) {
      offsetX = x;
      offsetY = y;
   }

   /**
    * Adds a region only once. Its per-pointer arrays are allocated here, and kind 1 regions also
    * get pointerDownInside. Returns false for null or for a region already present.
    */
   public static boolean register(TouchRegion region) {
      boolean added = false;
      if(region != null) {
         synchronized(lock) {
            if(regions == null) {
               regions = new Vector();
            }

            if(regions.indexOf(region) < 0) {
               regions.addElement(region);
               region.pointerOver = new boolean[pointerCount];
               if(region.kind == 1) {
                  region.pointerDownInside = new boolean[pointerCount];
               }

               added = true;
            }
         }
      }

      return added;
   }

   /**
    * A removed region loses its pointer arrays, so it must be registered again before it can take
    * events.
    */
   public static boolean unregister(TouchRegion region) {
      boolean removed = false;
      synchronized(lock) {
         if(regions != null) {
            removed = regions.removeElement(region);
            if(removed) {
               region.pointerOver = null;
               region.pointerDownInside = null;
            }
         }

         return removed;
      }
   }

   // key 0 drops every registered region
   public static int removeByKey(byte key) {
      int removed = 0;
      // Accepts keys from -64 to 63, 0 and 127. Any other key removes nothing and returns 0.
      if(key != 0 && key < 64 && key >= -64 || key == 0 || key == 127) {
         synchronized(lock) {
            if(regions != null) {
               if(key != 0) {
                  int size = regions.size();

                  for(int i = 0; i < size; ++i) {
                     TouchRegion region = (TouchRegion)regions.elementAt(i);
                     if(region.key == key) {
                        regions.removeElementAt(i);
                        region.pointerOver = null;
                        region.pointerDownInside = null;
                        ++removed;
                        // Stepping back by one keeps the element that shifted into position i from
                        // being skipped.
                        --i;
                        --size;
                     }
                  }
               } else {
                  // Dropping the whole list leaves the regions' arrays untouched and returns 0.
                  regions = null;
               }
            }
         }
      }

      return removed;
   }

   public static boolean not(boolean value) {
      if(value) {
         return false;
      }

      return true;
   }

   /**
    * Allocates the tables once. 128 slots are enough, because keyToIndex yields at most 127
    * distinct indices. Every call also re-reads the form offset.
    */
   public static void init() {
      if(slots == null) {
         slots = new InputState[128];
         slotIndex = new int[128];

         for(int i = 0; i < slotIndex.length; ++i) {
            slotIndex[i] = -1;
         }
      }

      resetOffset();
   }

   /**
    * Edges are per event: wasDown and wasUp are cleared on every slot first and then rebuilt from
    * this touch. Registered regions are tested in offset-adjusted coordinates. Extra regions get
    * the raw screen coordinates and are touched only on a press.
    */
   public static void dispatchEvent(int slot, int x, int y, boolean pressed, boolean initial, TouchRegion[] extra) {
      if(regions != null || extra != null) {
         int localX = x - offsetX;
         int localY = y - offsetY;

         for(int i = 0; i < slotCount; ++i) {
            InputState state = slots[i];
            state.wasDown = false;
            state.wasUp = false;
         }

         boolean handled = false;
         synchronized(lock) {
            if(regions != null) {
               handled = true;
               int size = regions.size();

               for(int i = 0; i < size; ++i) {
                  TouchRegion region = (TouchRegion)regions.elementAt(i);
                  region.pointerOver[slot] = false;
                  if(!pressed && region.kind == 1) {
                     region.pointerDownInside[slot] = false;
                  }

                  handleObject(slot, localX, localY, pressed, initial, region, true);
                  // A key 127 region settles its own state here, because commitHeld and
                  // releaseHeld only walk the shared slots.
                  if(region.key == 127 && region.dirty) {
                     if(pressed) {
                        latch(slot, region.inputState);
                     } else {
                        release(slot, region.inputState);
                     }

                     updateFlags(region);
                  }
               }
            }

            if(extra != null) {
               handled = true;
               int length = extra.length;
               int screenX = localX + offsetX;
               int screenY = localY + offsetY;

               for(int i = 0; i < length; ++i) {
                  handleObject(slot, screenX, screenY, pressed, initial, extra[i], false);
               }
            }
         }

         // A press latches the slots only when some region list was checked. A release lets go of
         // every held slot.
         if(pressed) {
            if(handled) {
               commitHeld(slot);
            }
         } else {
            releaseHeld(slot);
         }

         for(int i = 0; i < slotCount; ++i) {
            InputState state = slots[i];
            if(state.wasDown) {
               GameForm.instance.pressKey(state.key);
            } else if(state.wasUp) {
               GameForm.instance.releaseKey(state.key);
               // freeSlot moves the last slot into position i, so i is checked again.
               freeSlot(state.key);
               --i;
            }
         }
      }
   }

   /**
    * Folds an edge into the region's pending counts for tick to commit. pendingPresses stops at
    * 127. A release clears dirty, so the next press creates a fresh state.
    */
   private static void updateFlags(TouchRegion region) {
      if(region.inputState.wasDown) {
         if(region.pendingPresses < 127) {
            ++region.pendingPresses;
         }

         region.pendingHeld = true;
         region.pendingReleased = false;
      } else if(region.inputState.wasUp) {
         region.dirty = false;
         if(region.pendingHeld) {
            region.pendingReleased = true;
            region.pendingHeld = false;
         }
      }

   }

   private static void commitHeld(int slot) {
      for(int i = 0; i < slotCount; ++i) {
         latch(slot, slots[i]);
      }

   }

   /**
    * The state table, as active/wasDown to result: F/T is a new press that becomes active; T/T is
    * still held and reports no new press; T/F was not touched this event, so wasUp is set and the
    * release is reported; F/F does nothing.
    */
   private static void latch(int slot, InputState state) {
      state.wasUp = state.active && !state.wasDown;
      state.wasDown &= !state.active;
      state.active |= state.wasDown;
   }

   private static void releaseHeld(int slot) {
      for(int i = 0; i < slotCount; ++i) {
         release(slot, slots[i]);
      }

   }

   /**
    * Only an active state produces a release edge, and releasing it also clears active and
    * wasDown.
    */
   private static void release(int slot, InputState state) {
      if(state.active) {
         state.wasUp = true;
         if(state.wasUp) {
            state.wasDown = false;
            state.active = false;
         }
      } else {
         state.wasUp = false;
      }

   }

   /**
    * Latches each region's touched flag once per frame from pointer 0 or a release inside, then
    * clears releasedInside. Key 127 regions commit their pending input.
    */
   public static void tick() {
      synchronized(lock) {
         if(regions != null) {
            int size = regions.size();

            for(int i = 0; i < size; ++i) {
               TouchRegion region = (TouchRegion)regions.elementAt(i);
               region.touched = region.releasedInside || region.pointerOver[0];
               region.releasedInside = false;
               if(region.key == 127) {
                  region.commitInput();
               }
            }
         }

      }
   }

   /**
    * Sends releaseKey for every active slot before emptying the pool. Each key 127 region that was
    * held reports one final release through pendingReleased.
    */
   public static void reset() {
      synchronized(lock) {
         if(slotCount > 0) {
            int length = slotIndex.length;

            for(int i = 0; i < length; ++i) {
               if(slotIndex[i] >= 0) {
                  slotIndex[i] = -1;
               }
            }

            for(int i = 0; i < slotCount; ++i) {
               InputState state = slots[i];
               if(state.active) {
                  GameForm.instance.releaseKey(state.key);
               }
            }

            slotCount = 0;
         }

         if(regions != null) {
            int size = regions.size();

            for(int i = 0; i < size; ++i) {
               TouchRegion region = (TouchRegion)regions.elementAt(i);
               region.touched = false;
               region.releasedInside = false;

               for(int k = 0; k < pointerCount; ++k) {
                  region.pointerOver[k] = false;
                  if(region.kind == 1) {
                     region.pointerDownInside[k] = false;
                  }
               }

               if(region.key == 127) {
                  region.dirty = false;
                  region.pendingReleased = region.pendingHeld;
                  region.pendingHeld = false;
                  region.pendingPresses = 0;
                  region.lastPresses = 0;
                  region.lastHeld = false;
                  region.lastReleased = false;
               }
            }
         }

      }
   }

   /**
    * Returns the region key's existing slot, or claims the next free one when create is set. A
    * reused slot object has wasUp and active cleared. A key with no index (0, or out of range)
    * returns null, except 127.
    */
   private static InputState findSlot(TouchRegion region, boolean create) {
      InputState state = null;
      if(region != null) {
         byte key = region.key;
         int index = keyToIndex(key);
         if(index >= 0 && index < slotIndex.length) {
            int slot = slotIndex[index];
            if(slot >= 0) {
               state = slots[slot];
            } else if(create) {
               state = slots[slotCount];
               if(state == null) {
                  state = new InputState();
                  slots[slotCount] = state;
               } else {
                  state.wasUp = false;
                  state.active = false;
               }

               state.key = key;
               slotIndex[index] = slotCount;
               ++slotCount;
            }
         } else if(key == 127) {
            // key 127 keeps its own state on the region instead of a shared slot
            if(region.dirty) {
               state = region.inputState;
            } else if(create) {
               state = region.inputState;
               if(state == null) {
                  state = new InputState();
                  region.inputState = state;
               } else {
                  state.wasUp = false;
                  state.active = false;
               }

               state.key = key;
               region.dirty = true;
            }
         }
      }

      return state;
   }

   /**
    * Removes a slot by swapping in the last one. For example, with slots [A,B,C], freeing A leaves
    * [C,B], re-points C's index to 0, and parks A at position 2 for reuse.
    */
   private static void freeSlot(byte key) {
      int index = keyToIndex(key);
      if(index >= 0 && index < slotIndex.length) {
         int slot = slotIndex[index];
         if(slot >= 0) {
            --slotCount;
            if(slot < slotCount) {
               InputState freed = slots[slot];
               InputState last = slots[slotCount];
               slots[slot] = last;
               slotIndex[keyToIndex(last.key)] = slot;
               slots[slotCount] = freed;
            }

            slotIndex[index] = -1;
         }
      }

   }

   // maps keys 1..63 to themselves and -1..-64 to 64..127; anything else gives -1
   private static int keyToIndex(byte key) {
      // For example, key -1 gives 63+1=64 and key -64 gives 127.
      int index = key;
      if(key != 0 && key < 64 && key >= -64) {
         if(key < 0) {
            index = 63 - key;
         }
      } else {
         index = -1;
      }

      return index;
   }

   /**
    * Only registered regions see releases, and hidden regions are ignored. Kind 0 presses its key
    * while touched. Kind 1 presses only for a touch that began inside it, and keeps that key held
    * even if the pointer drags outside. Other kinds go through repeatKey.
    */
   private static void handleObject(int slot, int x, int y, boolean pressed, boolean initial, TouchRegion region, boolean registered) {
      if(pressed || registered) {
         if(region.visible) {
            InputState state = null;
            if(region.contains(x, y)) {
               if(registered) {
                  if(region.kind != 1 || region.pointerDownInside[slot] || pressed && initial) {
                     region.pointerOver[slot] = true;
                  }

                  if(!pressed) {
                     state = findSlot(region, false);
                     // A release over a held region marks releasedInside for tick and clears the
                     // hover flag.
                     if(state != null && state.active) {
                        region.releasedInside = true;
                        region.pointerOver[slot] = false;
                     }
                  }
               }

               if(region.kind == 1) {
                  if(pressed && initial) {
                     region.pointerDownInside[slot] = true;
                  }
               } else if(pressed) {
                  if(region.kind == 0) {
                     if(state == null) {
                        state = findSlot(region, true);
                     }

                     if(state != null) {
                        state.wasDown = true;
                     }
                  } else {
                     repeatKey(slot, x, y, region, region.key);
                  }
               }
            }

            if(region.kind == 1) {
               if(!pressed) {
                  region.pointerDownInside[slot] = false;
               } else if(region.pointerDownInside[slot]) {
                  if(state == null) {
                     state = findSlot(region, true);
                  }

                  if(state != null) {
                     state.wasDown = true;
                  }
               }
            } else if(region.kind == 2 && initial && !pressed) {
               // An initial release on a kind 2 region clears its stored press position.
               region.pressY = -1;
            }

         }
      }
   }

   /**
    * setTimer records the press time and position on the region, and then pairs of press and
    * release are sent for the count it returns. With its zero result the loop sends nothing.
    */
   private static void repeatKey(int slot, int x, int y, TouchRegion region, byte key) {
      int count = setTimer(y, region.height, region, (byte)0);

      for(int i = 0; i < count; ++i) {
         GameForm.instance.pressKey(key);
         GameForm.instance.releaseKey(key);
      }

   }

   // always reports zero repeats
   private static int setTimer(int y, int height, TouchRegion region, byte mode) {
      region.hitCount = 0;
      region.pressTime = GameForm.currentTimeMillis();
      region.pressY = y;
      return 0;
   }

   static {
      pointerCount = 1;
      lock = new Object();
   }
}
