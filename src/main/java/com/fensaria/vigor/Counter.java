package com.fensaria.vigor;

/**
 * 計數器<par>
 * 	每次執行 count 則計數一次<br/>
 * 	可用 clearCounter 進行重置歸零<br/>
 * 	可用 getCount 取得數值<br/>
 */
public class Counter
{
	private int nCount = 0;
	
	/**
	 * 計數器累加
	 * <par>尚未支援溢位狀態檢查<br/>
	 */
	public void count() {
		// This is a plain int increment, so after Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
		nCount++;
	}
	
	/**
	 * 計數器數值歸零
	 */
	public void clearCounter() {
		nCount = 0;
	}

	/**
	 * 取得計數器中的數值
	 * @return int：數值
	 */
	public int getCount() {
		return nCount;
	}	
}
