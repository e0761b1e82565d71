package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{
	private TileLayer layer;
	// collision flags kept in the low byte of a tile attribute
	public static int flagNone = 0;
	public static int flagDown = 1;	// y+
	public static int flagRight = 2;	// x+
	public static int flagUp = 4;	// y-
	public static int flagLeft = 8;	// x-
	/**
	 * Attributes whose flags are 16 or more are not checked for side collisions. Low bytes from
	 * 0x80 up come back negative from flagsOf and still count as below this.
	 */
	public static int solidThreshold = 16;
	public static int flagSpecial = 32;
	// height and width of each tile in the map
	public static int tileWidth = 16;
	public static int tileHeight = 16;

	public static int pixelWidth;
	public static int pixelHeight;

	// Tile indices and tile attributes, indexed [row][column].
	// An attribute holds a kind in its high byte and collision flags in its low byte.
	static short[][] tiles;
	static short[][] attributes;
	// Map width in tiles
	int mapWidth;
	// Map height in tiles
	int mapHeight;
	int mapVersion;

	public static byte contactType;

	GameScreen game;

	// Tile where a left or right side collision was found
	public static Rect hitPoint;
	// Tile where a top or bottom collision was found
	public static Rect floorPoint;
	// Tile whose kind matched the requested contact type
	public static Rect hitBox;

	public TileMap(GameScreen base)
	{
		game = base;

		hitPoint = new Rect();
		floorPoint = new Rect();

		hitBox = new Rect();
	}

	// Reads the map size, the tile grid and the attribute grid of a stage, then fills the tile layer
	public void loadMap(int resourceId)
	{
		try {
		ResourceLoader.selectStage(resourceId);
		// Stage layout: width and height as shorts, an int, then width*height tile shorts row by
		// row, then as many attribute shorts.
		mapWidth   = GameScreen.dataStream.readShort();
		mapHeight  = GameScreen.dataStream.readShort();
		mapVersion = GameScreen.dataStream.readInt();

		pixelWidth = mapWidth * tileWidth;
		pixelHeight = mapHeight * tileHeight;

		tiles       = new short[mapHeight][mapWidth];
		attributes  = new short[mapHeight][mapWidth];

		short max = 0;
		int tileCount = mapHeight * mapWidth;
		// Fills row-major; x wraps to the next row at mapWidth.
		for(int i=0, y=0, x=0; i < tileCount; i++)
		{
			tiles[y][x] = GameScreen.dataStream.readShort();

			if(tiles[y][x] > max)
			{
				max = tiles[y][x];
			}

			x++;
			if(x >= mapWidth)
			{
				y++;
				x = 0;
			}
		}


		for(int i=0, y=0, x=0; i < tileCount; i++)
		{
			attributes[y][x] = GameScreen.dataStream.readShort();

			x++;
			if(x >= mapWidth)
			{
				y++;
				x = 0;
			}
		}



		ImageCache.pendingImage = null;

		Image tileImage = ResourceLoader.getImage(LevelTables.tileImageIds[GameScreen.levelIndex]);

		layer = TileLayer.create(GameScreen.screenWidth, GameScreen.screenHeight);
		layer.init(mapWidth, mapHeight, tileImage, tileWidth, tileHeight);
		for(int i=0;i<mapHeight;i++)
		{
			for(int j=0;j<mapWidth;j++)
			{
				// tileAt takes row then column, while setTile takes column then row.
				int x = tileAt(i,j, mapHeight, mapWidth);
				
				// skip indices beyond the number of tiles in the tile image
				if(x > (tileImage.getWidth() * tileImage.getHeight())/(tileWidth * tileHeight))
				{
					
				}
				else
					layer.setTile(j, i, x);
			}
		}
		} catch (Exception e) {
		}
	}

	/**
	 * The collision methods use these static fields, so they must not run after release until a
	 * new TileMap is built and a map loaded.
	 */
	public void release()
	{
		tiles = null;
		attributes = null;
		hitPoint = null;
		floorPoint = null;

		hitBox = null;
	}

	public int tileAt(int row, int col, int numRows, int numCols)
	{
		if (row < 0 || row >= numRows || col < 0 || col >= numCols) {
			// Cells outside the grid read as tile 0.
			return 0;
		} else {
			return tiles[row][col];
		}
	}


	//Paints only a section of the map given the offset of the camera. A negative camera offset
	//is clamped to zero.
	public void draw(Graphics g)
	{
		layer.setOffset(GameScreen.cameraX < 0 ? 0 : GameScreen.cameraX, GameScreen.cameraY < 0 ? 0 : GameScreen.cameraY );
		layer.paint(g);
	}



	/**
	 * Scans the left, right, top and bottom edges of box in turn. It returns the side flags found,
	 * ORed together. hitPoint, floorPoint and hitBox only hold valid values when their side or
	 * contact was found, since floorPoint and hitBox are not cleared here.
	 */
	public static byte sweepCollision(final Rect box, final Rect move, int type)
	{
		byte flags = 0;

		byte collision = 0;
		int flagFound = 0;

		int kindFound = 0;
		short attribute = 0;

		hitPoint.x = 0;
		hitPoint.y = 0;

		// Only the first matching kind across all four sides is recorded; once contactType is set,
		// later tiles skip the kind check.
		contactType = 0;

		// 1st check the left hand side of the box.
		// The x position is divided by the width of each tile to get the column on the map
		short startCol = (short)(box.x / tileWidth);
	    short endCol = (short)((box.x + box.width + move.x - move.width) / tileWidth);

		// The y position is divided by the height of each tile to get the row
		short startRow = (short)((box.y + move.y) / tileHeight);
		short endRow = (short)((box.y + move.y + move.height - 1) / tileHeight);

		// Out of map tiles keep the previously read attribute
		for(short j=startCol;j>=endCol;j--)
		{

			for(short i=startRow;i<=endRow;i++)
			{
				if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
				{
					attribute = attributes[i][j];
				}

				flags = flagsOf(attribute);
				// Possible collision detected
				if(flags < solidThreshold && flagFound == 0)
				{
					if((flags & flagLeft) == flagLeft)	// if the left side collission is on
					{
						collision |= flagLeft;

						hitPoint.x = j * tileWidth;
						hitPoint.y = i  * tileHeight;

						flagFound = 1;
					}
				}

				if(kindFound == 0 && contactType == 0)
				{
					byte kind = kindOf(attribute);
					// type 2 reacts to kind 1, type 3 to kinds 2 and 3
					if(kind > 0)
					{
						// type 2 reacts to kind 1, and type 3 to kinds 2 and 3; other types never
						// set a contact.
						if((type == 2 && kind == 0x01)
							|| (type == 3 && (kind == 0x02 || kind == 0x03)))
						contactType = kind;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;

							kindFound = 1;
						}
					}
				}

				if(flagFound != 0 && kindFound != 0)
				{
					// This ends only the row loop; later columns still run.
					break;
				}
			}
		}


		// 2nd repeat the process for the right hand side of the box

		startCol = (short)((box.x + box.width) / tileWidth);
	    endCol = (short)((box.x + move.x + move.width) / tileWidth);

		startRow = (short)((box.y + move.y) / tileHeight);
		endRow = (short)((box.y + move.y + move.height - 1) / tileHeight);

		// Each side records its own first hit, while collision keeps the bits of earlier sides.
		flagFound = 0;
		kindFound = 0;

		for(short j=startCol;j<=endCol;j++)
		{

			for(short i=startRow;i<=endRow;i++)
			{
				if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
				{
					attribute = attributes[i][j];
				}

				flags = flagsOf(attribute);


				if(flags < solidThreshold && flagFound == 0)
				{
					// Check if the point is on the right hand side
					if((flags & flagRight) == flagRight)
					{
						// Set the flag
						collision |= flagRight;

						hitPoint.x = j * tileWidth;
						hitPoint.y = i * tileHeight;

						flagFound = 1;
					}
				}



				if(kindFound == 0 && contactType == 0)
				{
					byte kind = kindOf(attribute);
					if(kind > 0)
					{
						if((type == 2 && kind == 0x01)
							|| (type == 3 && (kind == 0x02 || kind == 0x03)))
						contactType = kind;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;

							kindFound = 1;
						}
					}
				}
				if(flagFound != 0 && kindFound != 0)
				{
					break;
				}
			}
	   	}


	//*****************************************************************************
		// 3rd check the top of the box

		startCol = (short)(box.x / tileWidth);
	    endCol = (short)((box.x + move.x + move.width) / tileWidth);

		startRow = (short)(box.y / tileHeight);
		endRow = (short)((box.y + move.y) / tileHeight);
		flagFound = 0;
		kindFound = 0;

		// Check the y coordinate of the rectangle, getting the x position each time
		for(short i=startRow;i>=endRow;i--)
		{
			for(short j=startCol;j<=endCol;j++)
			{
				if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
				{
					attribute = attributes[i][j];
				}

				flags = flagsOf(attribute);

			
				if(flags < solidThreshold && flagFound == 0)
				{
					if((flags & flagUp) == flagUp)
					{
						collision |= flagUp;

						floorPoint.x = j * tileWidth;
						floorPoint.y = i * tileHeight;

						flagFound = 1;
					}
				}


				if(kindFound == 0 && contactType == 0)
				{
					byte kind = kindOf(attribute);
					if(kind > 0)
					{
						if((type == 2 && kind == 0x01)
							|| (type == 3 && (kind == 0x02 || kind == 0x03)))
						contactType = kind;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;
							
							kindFound = 1;
						}
					}
				}

				if(flagFound != 0 && kindFound != 0)
				{
					break;
				}
			}
	   	}

	  	// 4th check the bottom of the box
		startCol = (short)(box.x / tileWidth);
		endCol   = (short)((box.x + move.x + move.width) / tileWidth);

  		// The bottom scan starts one pixel below the bottom edge of the box.
  		startRow = (short)((box.y + box.height + 1) / tileHeight);
  		endRow   = (short)((box.y + move.y + move.height)/ tileHeight);
  		flagFound = 0;
  		kindFound = 0;

   		// Check the y coordinate of the rectangle, getting the x position each time
  		for(short i=startRow;i<=endRow;i++)
  		{
			for(short j=startCol;j<=endCol;j++)
			{
			    if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
			    {
			    	attribute = attributes[i][j];
			    }

			    flags = flagsOf(attribute);

				if(flags < solidThreshold && flagFound == 0)
				{
					if((flags & flagDown) == flagDown)
					{
						collision |= flagDown;
						floorPoint.x = j * tileWidth;
						floorPoint.y = i * tileHeight;

						flagFound = 1;
					}
				}

				if(kindFound == 0 && contactType == 0)
				{
					byte kind = kindOf(attribute);
					if(kind > 0)
					{
						if((type == 2 && kind == 0x01)
							|| (type == 3 && (kind == 0x02 || kind == 0x03)))
						contactType = kind;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;

							kindFound = 1;
						}
					}
				}

				if(flagFound != 0 && kindFound != 0)
				{
					break;
				}
			}
		}

	   return collision;
	}



	// Checks the down and up flags of the tile just below the point offset by the vector
	public static byte probeGround(Rect box, Point offset)
	{
		short attribute;

		byte collision = 0;

		int col = 0;
		int row = 0;

		attribute = 0;

		col = (short)((box.x + offset.x) / tileWidth);
		row = (short)((box.y + offset.y + 1) / tileHeight);

		if(col < pixelWidth / tileWidth && row < pixelHeight / tileHeight && col >= 0 && row >= 0)
		{
			attribute = attributes[row][col];
		}
		else
			attribute = 0;

		attribute = flagsOf(attribute);
		
		if(attribute < solidThreshold)
		{
			if((attribute & flagDown) == flagDown)
			{
				collision |= flagDown;
			}
			if((attribute & flagUp) == flagUp)
			{
				collision |= flagUp;
			}
		}

		return collision;
	}

	// high byte of an attribute
	public static byte kindOf(short value)
	{
		// The shift is signed, so kinds from 0x80 up are negative and fail every kind > 0 test.
		// For 0x0105 the kind is 1.
		return (byte)(value >> 8);
	}

	// low byte of an attribute
	public static byte flagsOf(short value)
	{
		// Keeps the low byte as a signed value: 0x0105 gives 5 (flagDown | flagUp), 0x0085 gives
		// -123.
		return (byte)(((value << 8)) >> 8);
	}
}
