/*
 * Holds static game data and helpers. It keeps settings bytes, a string table read by index,
 * whole-degree trigonometry scaled by 10000 from one quarter-wave table, a single-record load and
 * save helper over the MIDP record store, and nested per-level byte tables that are built fresh on
 * each request.
 */
import javax.microedition.rms.RecordStore;

public final class Resources
{
	public static byte musicEnabled = 1;
	public static byte difficulty = 3;
	public static final byte frameIndexes[] = {
		0, 1, 2, 3, 4, 5
	};

	private static final String texts[] = {
		"新游戏", "继续游戏", "排行榜", "游戏设置", "帮助说明", "退出", "", 
		"游戏说明：\n\u68A6\u5E7B\u5927\u9646\u662F\u4E00\u4E2A\u5FEB\u4E50\u5BCC\u9976\u7684\u5927\u9646\uFF0C\u53EF\u7231\u7684\u8C46\u5B50\u5148\u751F\u548C\u6C34\u7B52\u8170\u5C0F\u59D0\u4E00\u76F4\u8D1F\u8D23\u7EF4\u62A4\u7740\u68A6\u5E7B\u5927\u9646\u7684\u5B89\u5168\uFF0C\u6574\u4E2A\u68A6\u5E7B\u5927\u9646\u5206\u4E3A\u4E09\u4E2A\u4E0D\u540C\u7684\u56FD\u5BB6\uFF0C\u5404\u81EA\u6709\u8FD9\u81EA\u5DF1\u7684\u5973\u738B\u3002\u67D0\u65E5\u4E13\u7231\u641E\u7834\u574F\u7684\u6447\u5934\u96C6\u56E2\u6765\u5230\u4E86\u8FD9\u7247\u5BCC\u9976\u7684\u571F\u5730\uFF0C\u5C31\u5728\u6447\u5934\u96C6\u56E2\u641E\u7834\u574F\u7684\u65F6\u5019\uFF0C\u8C46\u5B50\u5148\u751F\u548C\u6C34\u7B52\u8170\u5C0F\u59D0\u51FA\u52A8\u4E86\uFF0C\u6253\u51FB\u6447\u5934\u96C6\u56E2\uFF0C\u89E3\u6551\u88AB\u6263\u62BC\u7684\u5973\u738B\u3002\n\n" + 
		"游戏规则：\n" + 
		"分为三关，是三个不同的国家。每关都有1个关底，随着场景的变化，难度也会逐渐增加，三个关底都打通，则游戏通关，取得胜利。\n\n" + 
		"操作说明：\n" + 
		"导航键上下左右键和数字键盘2、8、4、6键控制上下左右，数字键盘9键为施放保险。\n\n" + 
		"左软键：返回主菜单\n右软键：暂停/继续", "叶豆狂妹", "使用规则", "操作方法", "按任意键继续", "......1游戏简介具体内容", "......2使用规则具体内容", "......3操作方法具体内容", "通关", "返回", 
		"声音", "请稍候...", "确定", "胜利", "请输入姓名", "难度", "易", "难", "开", 
		"关", "", ""
	};

	public static final String getText(int i)
	{
		return texts[i];
	}

	// Sine values for 0..90 degrees, scaled by 10000
	private static final short sineTable[] = {
		0, 175, 349, 524, 698, 872, 1045, 1219, 1392, 1564, 
		1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924, 3090, 3255, 
		3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 
		5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293, 
		6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 
		7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 
		8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 
		9397, 9455, 9511, 9563, 9612, 9659, 9703, 9744, 9781, 9816, 
		9848, 9877, 9902, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 
		10000
	};

	public static final short getSine(int angle)
	{
		// Angles above 360 are reduced modulo 360. 360 itself passes through and lands in the last
		// branch, giving -sineTable[0], which is 0.
		if(angle > 360)
			angle %= 360;
		// The four branches fold each quadrant onto the 0 to 90 table by symmetry. For example,
		// 150 reads sineTable[30] as 5000, and 210 gives -sineTable[30], which is -5000.
		if(angle < 180)
		{
			if(angle < 90)
				return sineTable[angle];
			else
				return sineTable[180 - angle];
		} else
		if(angle < 270)
			return (short)-sineTable[angle - 180];
		else
			return (short)-sineTable[360 - angle];
	}

	public static final short getCosine(int angle)
	{
		if(angle > 360)
			angle %= 360;
		// The cosine uses the same table shifted by 90 degrees. For example, 120 gives
		// -sineTable[30], which is -5000, and 300 gives sineTable[30], which is 5000.
		if(angle < 180)
		{
			if(angle < 90)
				return sineTable[90 - angle];
			else
				return (short)-sineTable[angle - 90];
		} else
		if(angle < 270)
			return (short)-sineTable[270 - angle];
		else
			return sineTable[angle - 270];
	}

	// Reads the first record when read is true, otherwise replaces the store's content with data.
	public static final byte[] accessRecordStore(boolean read, byte data[], String storeName)
	{
		// A write with no data returns before the existing store is deleted.
		if(data == null && !read)
			return null;
		if(!read)
			try
			{
				// Deleting first makes a save replace everything. A failed delete is ignored, and
				// the write then falls through to the steps below.
				RecordStore.deleteRecordStore(storeName);
			}
			catch(Exception ignored) { }
		byte result[] = null;
		RecordStore recordstore = null;
		try
		{
			// Opening with create set to true means a read of a missing store creates an empty one
			// and returns null.
			if((recordstore = RecordStore.openRecordStore(storeName, true)).getNumRecords() == 0)
			{
				// After a successful delete the store is empty, so a save normally takes this
				// path, and the new record gets id 1.
				if(!read)
					recordstore.addRecord(data, 0, data.length);
			} else
			if(read)
				result = recordstore.getRecord(1);
			else
				recordstore.setRecord(1, data, 0, data.length);
		}
		catch(Exception ignored)
		{
		}
		finally
		{
			// Closed on failure too, or a later delete finds the store still open.
			if(recordstore != null)
				try
				{
					recordstore.closeRecordStore();
				}
				catch(Exception ignored) { }
		}
		// On any failure the exception is swallowed and null is returned for reads.
		return result;
	}

	public static final short levelData[][] = {
		{
			1, 0, 1, 106, 2, 158, 3
		}, {
			0, 0, 1, 16, 1, 133, 2
		}, {
			0, 0, 1, 50, 2, 78, 4
		}
	};

	/**
	 * Levels 1, 2 and 3 yield 11, 15 and 14 groups. Each group starts with a one-element array
	 * followed by rows of three or four bytes, and each level ends with a group that leads with 50
	 * and holds a single row.
	 */
	public static byte[][][] getLevelData(int level)
	{
		byte data[][][] = null;
		// Any other level number leaves data null, and null is returned.
		switch(level)
		{
		case 1:
			data = new byte[][][] {
				{
					{
						30
					}, {
					0, 20, -1
				}
			}, {
				{
					20
				}, {
					2, 1, 1
				}, {
					3, 1, 4, 1
				}, {
					4, 1, 1, 2
				}, {
					5, 1, 4, 3
				}, {
					6, 1, 1, 4
				}, {
					7, 1, 4, 5
				}
			}, {
				{
					10
				}, {
					10, 1, 6
				}
			}, {
				{
					20
				}, {
					8, 4, 1
				}, {
					9, 4, 0
				}
			}, {
				{
					30
				}, {
					1, 20, -1
				}
			}, {
				{
					20
				}, {
					10, 1, 8
				}
			}, {
				{
					20
				}, {
					7, 1, 1
				}, {
					6, 1, 4, 2
				}, {
					5, 1, 1, 2
				}, {
					4, 1, 4, 3
				}, {
					3, 1, 1, 4
				}, {
					2, 1, 4, 5
				}
			}, {
				{
					30
				}, {
					0, 20, -1
				}
			}, {
				{
					20
				}, {
					11, 3, 0
				}, {
					12, 3, 1
				}
			}, {
				{
					20
				}, {
					10, 1, 6
				}
			}, {
				{
					50
				}, {
					21, 1, 11
				}
			}
		};
			break;

		case 2:
			data = new byte[][][] {
				{
					{
						20
					}, {
						11, 3, 1
					}, {
						12, 3, 1
					}
				}, {
					{
						20
					}, {
						7, 1, 0
					}, {
						6, 1, 4, 4
					}, {
						5, 1, 0, 4
					}, {
						4, 1, 4, 3
					}, {
						3, 1, 0, 4
					}, {
						2, 1, 4, 5
					}
				}, {
					{
						30
					}, {
						0, 20, -1
					}
				}, {
					{
						10
					}, {
						10, 1, 6
					}
				}, {
					{
						20
					}, {
						8, 4, 1
					}, {
						9, 4, 0
					}
				}, {
					{
						20
					}, {
						11, 3, 0
					}, {
						12, 3, 0
					}
				}, {
					{
						20
					}, {
						10, 1, 8
					}
				}, {
					{
						30
					}, {
						1, 30, -1
					}
				}, {
					{
						20
					}, {
						10, 1, 6
					}
				}, {
					{
						20
					}, {
						2, 1, 4
					}, {
						3, 1, 0, 1
					}, {
						4, 1, 4, 2
					}, {
						5, 1, 0, 3
					}, {
						6, 1, 4, 4
					}, {
						7, 1, 0, 5
					}
				}, {
					{
						20
					}, {
						11, 3, 1
					}, {
						12, 3, 0
					}
				}, {
					{
						10
					}, {
						10, 1, 6
					}
				}, {
					{
						20
					}, {
						0, 20, -1
					}
				}, {
					{
						10
					}, {
						10, 1, 8
					}
				}, {
					{
						50
					}, {
						22, 1, 12
					}
				}
			};
			break;

		case 3:
			data = new byte[][][] {
				{
					{
						30
					}, {
					1, 30, -1
				}
			}, {
				{
					10
				}, {
					10, 1, 6
				}
			}, {
				{
					20
				}, {
					8, 4, 0
				}, {
					9, 4, 1
				}
			}, {
				{
					20
				}, {
					11, 3, 0
				}, {
					12, 3, 0
				}
			}, {
				{
					10
				}, {
					10, 1, 8
				}
			}, {
				{
					20
				}, {
					0, 20, -1
				}
			}, {
				{
					10
				}, {
					10, 1, 8
				}
			}, {
				{
					20
				}, {
					2, 1, 1
				}, {
					3, 1, 1, 1
				}, {
					4, 1, 1, 2
				}, {
					5, 1, 1, 3
				}, {
					6, 1, 1, 4
				}, {
					7, 1, 1, 5
				}
			}, {
				{
					20
				}, {
					11, 3, 1
				}, {
					12, 3, 1
				}
			}, {
				{
					20
				}, {
					10, 1, 6
				}
			}, {
				{
					20
				}, {
					1, 30, -1
				}
			}, {
				{
					20
				}, {
					7, 1, 4
				}, {
					6, 1, 0, 2
				}, {
					5, 1, 4, 2
				}, {
					4, 1, 0, 3
				}, {
					3, 1, 4, 4
				}, {
					2, 1, 0, 5
				}
			}, {
				{
					10
				}, {
					10, 1, 8
				}
			}, {
				{
					50
				}, {
					23, 1, 13
				}
			}
		};
			break;
		}
		// A new array is built on every call, so callers can change the result without affecting
		// later calls.
		return data;
	}
}
