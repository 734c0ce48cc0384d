/*
 * Declares no methods; ReportServiceImpl implements it around a DaoProvider.
 */
package com.syvetia.yuexia.logic.service2;

public interface ReportService {

}
