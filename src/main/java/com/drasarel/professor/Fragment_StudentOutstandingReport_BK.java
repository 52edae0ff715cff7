/*
 * Subclass that adds nothing and behaves exactly like the outstanding report fragment.
 */
package com.drasarel.professor;

public class Fragment_StudentOutstandingReport_BK extends Fragment_StudentOutstandingReport {
}
