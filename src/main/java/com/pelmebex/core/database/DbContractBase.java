/*
 * Empty base type that contract classes such as SsqContract extend.
 */
package com.pelmebex.core.database;

public class DbContractBase {
}
