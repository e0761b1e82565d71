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
	public void loadMap(int base)
	{
		try {
		ResourceLoader.selectStage(base);
		mapWidth   = GameScreen.dataStream.readShort();
		mapHeight  = GameScreen.dataStream.readShort();
		mapVersion = GameScreen.dataStream.readInt();

		pixelWidth = mapWidth * tileWidth;
		pixelHeight = mapHeight * tileHeight;

		tiles       = new short[mapHeight][mapWidth];
		attributes  = new short[mapHeight][mapWidth];

		short max = 0;
		int terminator = mapHeight * mapWidth;
		for(int i=0, y=0, x=0; i < terminator; i++)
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


		for(int i=0, y=0, x=0; i < terminator; i++)
		{
			attributes[y][x] = GameScreen.dataStream.readShort();

			x++;
			if(x >= mapWidth)
			{
				y++;
				x = 0;
			}
		}



		Image map = null;
		ImageCache.pendingImage = null;

		Image base2 = ResourceLoader.getImage(LevelTables.tileImageIds[GameScreen.levelIndex]);

		layer = TileLayer.create(GameScreen.screenWidth, GameScreen.screenHeight);
		layer.init(mapWidth, mapHeight, base2, tileWidth, tileHeight);
		for(int i=0;i<mapHeight;i++)
		{
			for(int j=0;j<mapWidth;j++)
			{
				int x = tileAt(i,j, mapHeight, mapWidth);
				
				// skip indices beyond the number of tiles in the tile image
				if(x > (base2.getWidth() * base2.getHeight())/(tileWidth * tileHeight))
				{
					
				}
				else
					layer.setTile(j, i, x);
			}
		}
		map = null;
		} catch (Exception e) {
		}
	}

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
			return 0;
		} else {
			return tiles[row][col] & ~0;
		}
	}


	//Paints only a section of the map given the offset of the camera. A negative camera offset
	//is clamped to zero.
	public void draw(Graphics g)
	{
		layer.setOffset(GameScreen.cameraX < 0 ? 0 : GameScreen.cameraX, GameScreen.cameraY < 0 ? 0 : GameScreen.cameraY );
		layer.paint(g);
	}



	public static byte sweepCollision(final Rect a, final Rect b, int type)
	{
		byte search = 0;

		byte collision = 0;
		int contact1 = 0;

		int contact2 = 0;
		short current = 0;

		hitPoint.x = 0;
		hitPoint.y = 0;

		contactType = 0;

		// 1st check the left hand side of the box.
		// The x position is divided by the width of each tile to get the column on the map
		short start1 = (short)(a.x / tileWidth);
	    short end1 = (short)((a.x + a.width + b.x - b.width) / tileWidth);

		// The y position is divided by the height of each tile to get the row
		short start2 = (short)((a.y + b.y) / tileHeight);
		short end2 = (short)((a.y + b.y + b.height - 1) / tileHeight);

		// Out of map tiles keep the previously read attribute
		for(short j=start1;j>=end1;j--)
		{

			for(short i=start2;i<=end2;i++)
			{
				if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
				{
					current = attributes[i][j];
				}

				search = flagsOf(current);
				// Possible collision detected
				if(search < solidThreshold && contact1 == 0)
				{
					if((search & flagLeft) == flagLeft)	// if the left side collission is on
					{
						collision |= flagLeft;

						hitPoint.x = j * tileWidth;
						hitPoint.y = i  * tileHeight;

						contact1 = 1;
					}
				}

				if(contact2 == 0 && contactType == 0)
				{
					byte kaLe = kindOf(current);
					// type 2 reacts to kind 1, type 3 to kinds 2 and 3
					if(kaLe > 0)
					{
						if((type == 2 && kaLe == 0x01)
							|| (type == 3 && (kaLe == 0x02 || kaLe == 0x03)))
						contactType = kaLe;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;

							contact2 = 1;
						}
					}
				}

				if(contact1 != 0 && contact2 != 0)
				{
					break;
				}
			}
		}


		// 2nd repeat the process for the right hand side of the box

		start1 = (short)((a.x + a.width) / tileWidth);
	    end1 = (short)((a.x + b.x + b.width) / tileWidth);

		start2 = (short)((a.y + b.y) / tileHeight);
		end2 = (short)((a.y + b.y + b.height - 1) / tileHeight);

		contact1 = 0;
		contact2 = 0;

		for(short j=start1;j<=end1;j++)
		{

			for(short i=start2;i<=end2;i++)
			{
				if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
				{
					current = attributes[i][j];
				}

				search = flagsOf(current);


				if(search < solidThreshold && contact1 == 0)
				{
					// Check if the point is on the right hand side
					if((search & flagRight) == flagRight)
					{
						// Set the flag
						collision |= flagRight;

						hitPoint.x = j * tileWidth;
						hitPoint.y = i * tileHeight;

						contact1 = 1;
					}
				}



				if(contact2 == 0 && contactType == 0)
				{
					byte kaLe = kindOf(current);
					if(kaLe > 0)
					{
						if((type == 2 && kaLe == 0x01)
							|| (type == 3 && (kaLe == 0x02 || kaLe == 0x03)))
						contactType = kaLe;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;

							contact2 = 1;
						}
					}
				}
				if(contact1 != 0 && contact2 != 0)
				{
					break;
				}
			}
	   	}


	//*****************************************************************************
		// 3rd check the top of the box

		start1 = (short)(a.x / tileWidth);
	    end1 = (short)((a.x + b.x + b.width) / tileWidth);

		start2 = (short)(a.y / tileHeight);
		end2 = (short)((a.y + b.y) / tileHeight);
		contact1 = 0;
		contact2 = 0;

		// Check the y coordinate of the rectangle, getting the x position each time
		for(short i=start2;i>=end2;i--)
		{
			for(short j=start1;j<=end1;j++)
			{
				if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
				{
					current = attributes[i][j];
				}

				search = flagsOf(current);

			
				if(search < solidThreshold && contact1 == 0)
				{
					if((search & flagUp) == flagUp)
					{
						collision |= flagUp;

						floorPoint.x = j * tileWidth;
						floorPoint.y = i * tileHeight;

						contact1 = 1;
					}
				}


				if(contact2 == 0 && contactType == 0)
				{
					byte kaLe = kindOf(current);
					if(kaLe > 0)
					{
						if((type == 2 && kaLe == 0x01)
							|| (type == 3 && (kaLe == 0x02 || kaLe == 0x03)))
						contactType = kaLe;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;
							
							contact2 = 1;
						}
					}
				}

				if(contact1 != 0 && contact2 != 0)
				{
					break;
				}
			}
	   	}

	  	// 4th check the bottom of the box
		start1 = (short)(a.x / tileWidth);
		end1   = (short)((a.x + b.x + b.width) / tileWidth);

  		start2 = (short)((a.y + a.height + 1) / tileHeight);
  		end2   = (short)((a.y + b.y + b.height)/ tileHeight);
  		contact1 = 0;
  		contact2 = 0;

   		// Check the y coordinate of the rectangle, getting the x position each time
  		for(short i=start2;i<=end2;i++)
  		{
			for(short j=start1;j<=end1;j++)
			{
			    if(j < pixelWidth / tileWidth && i < pixelHeight / tileHeight && j >= 0 && i >= 0)
			    {
			    	current = attributes[i][j];
			    }

			    search = flagsOf(current);

				if(search < solidThreshold && contact1 == 0)
				{
					if((search & flagDown) == flagDown)
					{
						collision |= flagDown;
						floorPoint.x = j * tileWidth;
						floorPoint.y = i * tileHeight;

						contact1 = 1;
					}
				}

				if(contact2 == 0 && contactType == 0)
				{
					byte kaLe = kindOf(current);
					if(kaLe > 0)
					{
						if((type == 2 && kaLe == 0x01)
							|| (type == 3 && (kaLe == 0x02 || kaLe == 0x03)))
						contactType = kaLe;

						if(contactType > 0)
						{
							hitBox.x     = j * tileWidth;
							hitBox.y     = i * tileHeight;
							hitBox.width = tileWidth;
							hitBox.height= tileHeight;

							contact2 = 1;
						}
					}
				}

				if(contact1 != 0 && contact2 != 0)
				{
					break;
				}
			}
		}

	   return collision;
	}



	// Checks the down and up flags of the tile just below the point offset by the vector
	public static byte probeGround(Rect hitBox, Point vector)
	{
		short current;

		byte collision = 0;

		int startX = 0;
		int startY = 0;

		current = 0;

		startX = (short)((hitBox.x + vector.x) / tileWidth);
		startY = (short)((hitBox.y + vector.y + 1) / tileHeight);

		if(startX < pixelWidth / tileWidth && startY < pixelHeight / tileHeight && startX >= 0 && startY >= 0)
		{
			current = attributes[startY][startX];
		}
		else
			current = 0;

		current = flagsOf(current);
		
		if(current < solidThreshold)
		{
			if((current & flagDown) == flagDown)
			{
				collision |= flagDown;
			}
			if((current & flagUp) == flagUp)
			{
				collision |= flagUp;
			}
		}

		return collision;
	}

	// high byte of an attribute
	public static byte kindOf(short value)
	{
		return (byte)(value >> 8);
	}

	// low byte of an attribute
	public static byte flagsOf(short value)
	{
		return (byte)(((value << 8)) >> 8);
	}
}
