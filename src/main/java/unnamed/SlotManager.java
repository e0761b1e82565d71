package unnamed;

public class SlotManager {
	private static SlotManager instance = null;
	private static short refCount = 0;
	public static BitmapFont[] slots;

	private SlotManager() {
		slots = new BitmapFont[2];

		for (int i = 0; i < 2; ++i) {
			slots[i] = null;
		}

	}

	public static SlotManager getInstance() {
		if (instance == null) {
			instance = new SlotManager();
		}

		++refCount;
		return instance;
	}

	public void setSlot(int index, BitmapFont font) {
		if (font != null && index >= 0 && index < 2) {
			if (slots[index] != null && slots[index] != font) {
				slots[index].release();
				slots[index] = null;
			}

			slots[index] = font;
		}
	}

	public BitmapFont firstSlot() {
		for (int i = 0; i < 2; ++i) {
			if (slots[i] != null) {
				return slots[i];
			}
		}

		return null;
	}

	public BitmapFont slotAt(int index) {
		return index >= 0 && index < 2 && slots[index] != null ? slots[index]
				: this.firstSlot();
	}

	public int getSlotValue(byte index) {
		return this.slotAt(index).getLineHeight();
	}
}
