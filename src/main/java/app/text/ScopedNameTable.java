package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of qualified names organised in scoping layers.
 */
public class ScopedNameTable {

  /**
   * This value contains the set of QualifiedName values, instanced in lists
   * where each list represents a level of scoping. This field is never null.
   */
  public List<List<QualifiedName>> layers = new ArrayList<List<QualifiedName>>();

  /**
   * This value contains the current scoping layer. This field is null until
   * the first name is added.
   */
  public List<QualifiedName> currentLayer;

  /**
   * Pending gap count; when a new layer is started, pendingGaps - 1 empty
   * layers are inserted before it.
   */
  public int pendingGaps = 0;

  /**
   * This method finds the QualifiedName value for the given name, in the
   * deepest layers first.
   */
  public QualifiedName find(String namespace) {
    if (namespace == null) {
      namespace = "";
    }
    for (int index = layers.size(); --index >= 0;) {
      List<QualifiedName> list = layers.get(index);
      if (list != null) {
        for (int index2 = 0; index2 < list.size(); ++index2) {
          QualifiedName qualifiedName = list.get(index2);
          if (namespace.equals(qualifiedName.namespace)) {
            return qualifiedName;
          }
        }
      }
    }
    return null;
  }

  /**
   * This method adds a QualifiedName to this table.
   */
  public void add(QualifiedName qName) {
    if (currentLayer == null) {
      if (pendingGaps > 0) {
        for (int index = 0; index < pendingGaps - 1; ++index) {
          layers.add(null);  
        }
        pendingGaps = 0;
      }
      currentLayer = new ArrayList<QualifiedName>();
      layers.add(currentLayer);
    }
    currentLayer.add(qName);
  }

};
