package unnamed;

public class StateSnapshot {
	public int slotInt1;
	public int slotInt2;
	public int slotInt3;
	public int slotInt4;
	public boolean slotFlag1;
	public boolean slotFlag2;
	public int slotInt5; 
	public int slotInt6;
	public int slotInt7;
	public int slotInt8;
	public int slotInt9; 
	public int slotInt10;
	public int slotInt11;
	public int slotInt12;
	public int slotInt13;
	public byte slotByte1;
	public byte slotByte2; 
	public byte slotByte3;
	public byte slotByte4;
	public int slotInt14;
	public int slotInt15;
	public int slotInt16;

	final ScrollText levelRef;

	public StateSnapshot(ScrollText ref) {
		this.levelRef = ref;
	}

	public void copyFrom(StateSnapshot source) {
		this.slotInt1 = source.slotInt1;
		this.slotInt2 = source.slotInt2;
		this.slotInt3 = source.slotInt3;
		this.slotInt4 = source.slotInt4;
		this.slotFlag1 = source.slotFlag1;
		this.slotFlag2 = source.slotFlag2;
		this.slotInt5 = source.slotInt5;
		this.slotInt6 = source.slotInt6;
		this.slotInt7 = source.slotInt7;
		this.slotInt8 = source.slotInt8;
		this.slotInt9 = source.slotInt9;
		this.slotInt10 = source.slotInt10;
		this.slotInt11 = source.slotInt11;
		this.slotInt12 = source.slotInt12;
		this.slotInt13 = source.slotInt13;
		this.slotByte1 = source.slotByte1;
		this.slotByte2 = source.slotByte2;
		this.slotByte3 = source.slotByte3;
		this.slotByte4 = source.slotByte4;
		this.slotInt14 = source.slotInt14;
		this.slotInt15 = source.slotInt15;
		this.slotInt16 = source.slotInt16;
	}
}
