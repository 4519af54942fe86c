/*
 * Read-only description of an album category: codes, path, name, description, icon, sequence, mark
 * image and a child flag. Most strings default to "", but Sequence and HasChild default to null,
 * so callers must null-check them.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class AlbumCategory {
  private String Code = "";
  private String ParentCode = "";
  private String CategoryPath = "";
  private String Name = "";
  private String Desc = "";
  private String Icon1 = "";
  /**
   * Boxed Integer rather than int, so unboxing it while it is still null throws
   * NullPointerException.
   */
  private Integer Sequence = null;
  private String MarkImageUrl = "";
  private String MarkPosition = "";
  /**
   * The child flag is kept as a String rather than a boolean and returns null when never assigned.
   */
  private String HasChild = null;

  public String getCode() {
    return Code;
  }

  public String getParentCode() {
    return ParentCode;
  }

  public String getCategoryPath() {
    return CategoryPath;
  }

  public String getName() {
    return Name;
  }

  public String getDesc() {
    return Desc;
  }

  public String getIcon1() {
    return Icon1;
  }

  public Integer getSequence() {
    return Sequence;
  }

  public String getMarkImageUrl() {
    return MarkImageUrl;
  }

  public String getMarkPosition() {
    return MarkPosition;
  }

  public String getHasChild() {
    return HasChild;
  }

  @Override
  public String toString() {
    return "AlbumCategory{" +
            "Code='" + Code + '\'' +
            ", ParentCode='" + ParentCode + '\'' +
            ", CategoryPath='" + CategoryPath + '\'' +
            ", Name='" + Name + '\'' +
            ", Desc='" + Desc + '\'' +
            ", Icon1='" + Icon1 + '\'' +
            ", Sequence=" + Sequence +
            ", MarkImageUrl='" + MarkImageUrl + '\'' +
            ", MarkPosition='" + MarkPosition + '\'' +
            ", HasChild='" + HasChild + '\'' +
            '}';
  }
}
