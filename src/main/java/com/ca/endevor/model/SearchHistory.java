/*
 * Keeps a process-wide, newest-first list of searched project locations, with one entry per
 * distinct location. addProject wraps a project with the current time and replaces any entry equal
 * to it, so repeating a search moves it to the front; getSearchHistory sorts the shared list by
 * date and hands it back.
 */
package com.ca.endevor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SearchHistory implements Comparable<SearchHistory> {
  
  /**
   * Shared static state; getSearchHistory returns this very list, so callers see and change it
   * directly.
   */
  private static final List<SearchHistory> HISTORY = new ArrayList<SearchHistory>();
  private Project project;
  private Date date;
  
  private SearchHistory(Project project) {
    this.project = project;
    this.date = new Date();
  }
  
  public static void addProject(Project project) {
    SearchHistory element = new SearchHistory(project);
    // contains and remove both match by equals, so an older entry for the same location is dropped
    // and the new one, with a fresh date, is appended.
    if (HISTORY.contains(element)) {
      HISTORY.remove(element);
    }
    HISTORY.add(element);
  }
  
  public static List<SearchHistory> getSearchHistory() {
    // Sorts in place with the reversed date order, so the latest search comes first; for example,
    // entries dated 10:00 and 10:05 come back as 10:05, 10:00.
    Collections.sort(HISTORY, Collections.reverseOrder());
    return HISTORY;
  }
  
  public String getSearchDescription() {
    return "description";
  }

  public Project getProject() {
    return project;
  }

  public Date getDate() {
    return date;
  }
  
  @Override
  public String toString() {
    return new StringBuilder()
      .append(project.getConnection())
      .append(",")
      .append(project.getSystemName())
      .append(", ")
      .append(project.getSubsystemName())
      .append(", ")
      .append(project.getEnvironmentName())
      .append(", ")
      .append(project.getStageNum())
      .append(", ")
      .append(project.getType())
      .append(", ")
      .append(project.getElement())
      .toString();
  }

  @Override
  public int compareTo(SearchHistory o) {
    return date.compareTo(o.date);
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SearchHistory) {
      Project otherProject = ((SearchHistory) obj).getProject();
      // Two entries match when connection, system, subsystem, environment, stage and type are
      // equal and the element names are equal ignoring case, for instance element PROG1 and prog1.
      if (project.getConnection().equals(otherProject.getConnection())
          && project.getSystemName().equals(otherProject.getSystemName())
          && project.getSubsystemName().equals(otherProject.getSubsystemName())
          && project.getEnvironmentName().equals(otherProject.getEnvironmentName())
          && project.getStageNum().equals(otherProject.getStageNum())
          && project.getType().equals(otherProject.getType())
          && project.getElement().equalsIgnoreCase(otherProject.getElement())) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
