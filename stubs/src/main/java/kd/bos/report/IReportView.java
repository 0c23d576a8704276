// Stand-in for the host platform's report view: a form view (StandInFormView serves as both).
package kd.bos.report;

import kd.bos.form.IFormView;

public interface IReportView extends IFormView {
}
