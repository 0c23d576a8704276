// Stand-in for the host platform's algo JoinType: inner or left join.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT
}
