package unnamed;

import java.util.Vector;

public class InputDispatcher {
   private static int slotLength;
   static int offsetX;
   static int offsetY;
   private static Vector objects;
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

   public static boolean register(TouchRegion region) {
      boolean added = false;
      if(region != null) {
         synchronized(lock) {
            if(objects == null) {
               objects = new Vector();
            }

            if(objects.indexOf(region) < 0) {
               objects.addElement(region);
               region.pressedKeys = new boolean[slotLength];
               if(region.kind == 1) {
                  region.prevKeys = new boolean[slotLength];
               }

               added = true;
            }
         }
      }

      return added;
   }

   public static boolean unregister(TouchRegion region) {
      boolean removed = false;
      synchronized(lock) {
         if(objects != null) {
            removed = objects.removeElement(region);
            if(removed) {
               region.pressedKeys = null;
               region.prevKeys = null;
            }
         }

         return removed;
      }
   }

   // group 0 drops every registered region
   public static int removeByType(byte group) {
      int removed = 0;
      if(group != 0 && group < 64 && group >= -64 || group == 0 || group == 127) {
         synchronized(lock) {
            if(objects != null) {
               if(group != 0) {
                  int size = objects.size();

                  for(int i = 0; i < size; ++i) {
                     TouchRegion region = (TouchRegion)objects.elementAt(i);
                     if(region.group == group) {
                        objects.removeElementAt(i);
                        region.pressedKeys = null;
                        region.prevKeys = null;
                        ++removed;
                        --i;
                        --size;
                     }
                  }
               } else {
                  objects = null;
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

   public static void init() {
      if(slots == null) {
         slots = new InputState[128];
         slotIndex = new int[128];

         for(int i = 0; i < 128; ++i) {
            slotIndex[i] = -1;
         }
      }

      resetOffset();
   }

   public static void dispatchEvent(int slot, int x, int y, boolean pressed, boolean initial, TouchRegion[] extra) {
      if(objects != null || extra != null) {
         int localX = x - offsetX;
         int localY = y - offsetY;

         for(int i = 0; i < slotCount; ++i) {
            InputState state = slots[i];
            state.wasDown = false;
            state.wasUp = false;
         }

         boolean handled = false;
         synchronized(lock) {
            if(objects != null) {
               handled = true;
               int size = objects.size();

               for(int i = 0; i < size; ++i) {
                  TouchRegion region = (TouchRegion)objects.elementAt(i);
                  region.pressedKeys[slot] = false;
                  if(!pressed && region.kind == 1) {
                     region.prevKeys[slot] = false;
                  }

                  handleObject(slot, localX, localY, pressed, initial, region, true);
                  if(region.group == 127 && region.dirty) {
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
               GameForm.instance.pressKey(state.kind);
            } else if(state.wasUp) {
               GameForm.instance.releaseKey(state.kind);
               freeSlot(state.kind);
               --i;
            }
         }
      }
   }

   private static void updateFlags(TouchRegion region) {
      if(region.inputState.wasDown) {
         if(region.pendingEvent < 127) {
            ++region.pendingEvent;
         }

         region.pendingFlag = true;
         region.pendingDown = false;
      } else if(region.inputState.wasUp) {
         region.dirty = false;
         if(region.pendingFlag) {
            region.pendingDown = true;
            region.pendingFlag = false;
         }
      }

   }

   private static void commitHeld(int slot) {
      for(int i = 0; i < slotCount; ++i) {
         latch(slot, slots[i]);
      }

   }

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

   public static void tick() {
      synchronized(lock) {
         if(objects != null) {
            int size = objects.size();

            for(int i = 0; i < size; ++i) {
               TouchRegion region = (TouchRegion)objects.elementAt(i);
               region.enabled = region.anyPressed || region.pressedKeys[0];
               region.anyPressed = false;
               if(region.group == 127) {
                  region.commitInput();
               }
            }
         }

      }
   }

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
                  GameForm.instance.releaseKey(state.kind);
               }
            }

            slotCount = 0;
         }

         if(objects != null) {
            int size = objects.size();

            for(int i = 0; i < size; ++i) {
               TouchRegion region = (TouchRegion)objects.elementAt(i);
               region.enabled = false;
               region.anyPressed = false;

               for(int k = 0; k < slotLength; ++k) {
                  region.pressedKeys[k] = false;
                  if(region.kind == 1) {
                     region.prevKeys[k] = false;
                  }
               }

               if(region.group == 127) {
                  region.dirty = false;
                  region.pendingDown = region.pendingFlag;
                  region.pendingFlag = false;
                  region.pendingEvent = 0;
                  region.lastEvent = 0;
                  region.lastFlag = false;
                  region.lastDown = false;
               }
            }
         }

      }
   }

   private static InputState findSlot(TouchRegion region, boolean create) {
      InputState state = null;
      if(region != null) {
         byte group = region.group;
         int index = keyToIndex(group);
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

               state.kind = group;
               slotIndex[index] = slotCount;
               ++slotCount;
            }
         } else if(group == 127) {
            // group 127 keeps its own state on the region instead of a shared slot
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

               state.kind = group;
               region.dirty = true;
            }
         }
      }

      return state;
   }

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
               slotIndex[keyToIndex(last.kind)] = slot;
               slots[slotCount] = freed;
            }

            slotIndex[index] = -1;
         }
      }

   }

   // maps keys 1..63 to themselves and -1..-64 to 64..127; anything else gives -1
   private static int keyToIndex(byte key) {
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

   private static void handleObject(int slot, int x, int y, boolean pressed, boolean initial, TouchRegion region, boolean registered) {
      if(pressed || registered) {
         if(region.visible) {
            InputState state = null;
            if(region.contains(x, y)) {
               if(registered) {
                  if(region.kind != 1 || region.prevKeys[slot] || pressed && initial) {
                     region.pressedKeys[slot] = true;
                  }

                  if(!pressed) {
                     state = findSlot(region, false);
                     if(state != null && state.active) {
                        region.anyPressed = true;
                        region.pressedKeys[slot] = false;
                     }
                  }
               }

               if(region.kind == 1) {
                  if(pressed && initial) {
                     region.prevKeys[slot] = true;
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
                     repeatKey(slot, x, y, region, region.group);
                  }
               }
            }

            if(region.kind == 1) {
               if(!pressed) {
                  region.prevKeys[slot] = false;
               } else if(region.prevKeys[slot]) {
                  if(state == null) {
                     state = findSlot(region, true);
                  }

                  if(state != null) {
                     state.wasDown = true;
                  }
               }
            } else if(region.kind == 2 && initial && !pressed) {
               region.keyCode = -1;
            }

         }
      }
   }

   private static void repeatKey(int slot, int x, int y, TouchRegion region, byte key) {
      int count = setTimer(y, region.height, region, (byte)0);

      for(int i = 0; i < count; ++i) {
         GameForm.instance.pressKey(key);
         GameForm.instance.releaseKey(key);
      }

   }

   // always reports zero repeats
   private static int setTimer(int keyCode, int height, TouchRegion region, byte mode) {
      long now = GameForm.currentTimeMillis();
      region.hitCount = 0;
      region.createdTime = now;
      region.keyCode = keyCode;
      return 0;
   }

   static {
      slotLength = 1;
      lock = new Object();
   }
}
