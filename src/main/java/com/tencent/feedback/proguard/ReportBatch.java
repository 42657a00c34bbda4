/*
 * Wraps a list of ReportRecord entries, encoded as one container at tag 0.
 */
package com.tencent.feedback.proguard;

import java.util.ArrayList;

public final class ReportBatch extends JceStruct
{
	public ArrayList<ReportRecord>	reportList	= null;

	private static ArrayList<ReportRecord>	defaultReportList	= null;

	public ReportBatch()
	{
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		// The one-element default list is created on the first read and shared by all instances;
		// it holds a single ReportRecord and is passed to readContainer for tag 0.
		if (defaultReportList == null) {
			defaultReportList = new ArrayList<ReportRecord>();
			ReportRecord var_ReportItem = new ReportRecord();
			defaultReportList.add(var_ReportItem);
		}
		reportList = (ArrayList<ReportRecord>) reader.readContainer(defaultReportList, 0, true);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		writer.writeContainer(reportList, 0);
	}

}
