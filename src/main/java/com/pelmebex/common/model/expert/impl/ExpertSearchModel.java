/*
 * Implements TrendObserver with an empty body and adds no members of its own.
 */
package com.pelmebex.common.model.expert.impl;

import com.pelmebex.common.model.expert.contract.TrendObserver;

public class ExpertSearchModel implements TrendObserver{
}
