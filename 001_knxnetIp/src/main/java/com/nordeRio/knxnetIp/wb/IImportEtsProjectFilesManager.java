package com.nordeRio.knxnetIp.wb;

/**
 * A manager view that takes what ETS project files import (such as BKnxPointManager): the
 * ImportEtsProjectFilesController works only for one.
 */
public interface IImportEtsProjectFilesManager
{
  /**
   * Forgets what an earlier import discovered, before a new import.
   */
  void clearDiscoveredRows();
}
