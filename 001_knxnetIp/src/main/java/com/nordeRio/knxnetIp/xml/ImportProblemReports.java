/*
 * Collects import problem messages in arrival order and joins them into one text block. Callers
 * use the return value of add to learn when the count has reached the limit, and isEmpty to check
 * for any reports.
 */
package com.nordeRio.knxnetIp.xml;

import java.util.Vector;

public final class ImportProblemReports
{

  private static final int MAX_PROBLEM_REPORTS = 100;

  /**
   * Empty strings are not stored, and a null argument throws from equals. The result is true once
   * 100 or more reports are held, but storing continues past that, so the 101st report is still
   * kept.
   */
  public final boolean add(String importProblemReport)
  {
    if (!importProblemReport.equals(""))
    {
      m_vectorProblemReports.add(importProblemReport);
    }
    return m_vectorProblemReports.size() >= MAX_PROBLEM_REPORTS;
  }

  public final String getImportProblemReportString()
  {
    StringBuffer sb = new StringBuffer();

    if (m_vectorProblemReports.size() > 0)
    {
      for (int i = 0; i < m_vectorProblemReports.size(); i++)
      {
        sb.append(m_vectorProblemReports.elementAt(i));
        // Every report, including the last, is followed by "\n\r".
        sb.append("\n\r");
      }
    }

    else // No problem at all
    {
      sb.append("No Problems occurred during import.");
    }

    return sb.toString();
  }

  public final boolean isEmpty()
  {
    if (m_vectorProblemReports != null)
    {
      return m_vectorProblemReports.isEmpty();
    }
    return true;
  }

  private final Vector<String> m_vectorProblemReports = new Vector<String>(0, 1);
}
