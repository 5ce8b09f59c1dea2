/*
 * Declares no fields or methods; instances carry no data.
 */
package com.pelmebex.rank.dom;

public class RankSlot {
}
