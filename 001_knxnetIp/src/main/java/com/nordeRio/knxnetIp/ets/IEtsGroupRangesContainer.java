package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.ets.project.BEtsGroupRange;

/**
 * An ETS element holding group ranges: an installation, or a group range itself. toString names
 * it, for problem reports.
 */
public interface IEtsGroupRangesContainer
{
  /**
   * The group ranges directly in this container, in their order.
   */
  BEtsGroupRange[] getGroupRanges();

  @Override
  String toString();
}
