/*
 * Declares no fields or methods of its own and holds no data.
 */
package com.pelmebex.rank.dom;

public class EmptyItem {
	// 这是一个幌子类
}
