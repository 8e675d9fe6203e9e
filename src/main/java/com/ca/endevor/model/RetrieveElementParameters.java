package com.ca.endevor.model;

/**
 * Carries where a retrieved element goes, by dsn or USS path, and whether to replace an existing
 * member.
 */
public class RetrieveElementParameters {
  private String dsn;
  private String ussPath;
  private boolean replaceMember;

  /**
   * The argument order is ussPath then dsn. Both are Strings, so swapped arguments still compile.
   */
  public RetrieveElementParameters(String ussPath, String dsn, boolean replaceMember) {
    super();
    this.ussPath = ussPath;
    this.dsn = dsn;
    this.replaceMember = replaceMember;
  }

  /**
   * @return the dsn
   */
  public final String getDsn() {
    return dsn;
  }

  /**
   * @param dsn
   *          the dsn to set
   */
  public final void setDsn(String dsn) {
    this.dsn = dsn;
  }

  /**
   * @return the ussPath
   */
  public final String getUssPath() {
    return ussPath;
  }

  /**
   * @param ussPath
   *          the ussPath to set
   */
  public final void setUssPath(String ussPath) {
    this.ussPath = ussPath;
  }

  /**
   * @return the replaceMember
   */
  public final boolean isReplaceMember() {
    return replaceMember;
  }

  /**
   * @param replaceMember
   *          the replaceMember to set
   */
  public final void setReplaceMember(boolean replaceMember) {
    this.replaceMember = replaceMember;
  }
}
