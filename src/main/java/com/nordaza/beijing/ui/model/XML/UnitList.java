/*
 * Holds one UnitModel together with a list of UnitXML entries; both fields start non-null, as an
 * empty list and a new UnitModel, and the setters replace them with whatever object is passed in.
 */
package com.nordaza.beijing.ui.model.XML;

import com.nordaza.code.model.BookDB.UnitModel;
import com.nordaza.code.model.XML.UnitXML;

import java.util.ArrayList;
import java.util.List;

public class UnitList {
    public List<UnitXML> unitXMLs = new ArrayList<>();
    public UnitModel unitModel = new UnitModel();

    public List<UnitXML> getUnitXMLs() {
        return unitXMLs;
    }

    public void setUnitXMLs(List<UnitXML> unitXMLs) {
        this.unitXMLs = unitXMLs;
    }

    public UnitModel getUnitModel() {
        return unitModel;
    }

    public void setUnitModel(UnitModel unitModel) {
        this.unitModel = unitModel;
    }
}
