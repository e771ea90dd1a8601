/*
 * Turns one attribute element into level attributes on the dimension's first level and matching
 * dimension attributes on the dimension, one pair per attribute form that has a base form. Each
 * pair shares one type built from the base form type. A pair is linked through classifier and
 * feature maps to the same-named attribute of a logical-table dimension when one exists. Browse
 * and template forms are then marked with yes/no properties, and child attributes become child
 * levels of this level. Lookups in the bridge's logicalTables and attributes maps that miss are
 * skipped rather than treated as errors.
 */
package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRPropertyType;

public class AttributeImport extends BaseSchemaObject
{
	public AttributeImport(MIRMicroStrategyImport mirmsi)
	{
		super(mirmsi);
	}

	public void importElement(MIRDOMElement attribute, MIRDimension mirDimension) throws MIRException
	{
		MIRLevel mirLevel = mirDimension.getLevels().first();

		MIRClassifierMap mirClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(mirDimension, true);

		for(MIRDOMElement AttributeForm : attribute.getFirstElement("AttributeForms").getElements("AttributeForm"))
		{
			String useName = AttributeForm.getAttribute("UseName");
			String useDescription = AttributeForm.getAttribute("UseDescription");
			
			MIRDOMElement baseAttributeForm = AttributeForm.getFirstElement("BaseAttributeForm");

			// Forms without a base form get no level attribute, so the browse and template passes
			// below cannot find them by name either.
			if(baseAttributeForm == null) continue;
			
			//Load Level Attribute
			MIRLevelAttribute mirLevelAttribute = new MIRLevelAttribute();
			mirLevelAttribute.setName(useName);
			mirLevelAttribute.setDescription(useDescription);
			mirLevel.addFeatureUniqueName(mirLevelAttribute, '/');
			// The position is read after the add, so it equals the new feature count: the first
			// form on an empty level gets 1.
			mirLevelAttribute.setPosition((short) mirLevel.getFeatureCount());
			setCommonProperties(AttributeForm, bridge.theSchemaModel, mirLevelAttribute);

			// Name used to find the matching attribute in the source dimension; for level
			// "Customer" and form "DESC" it is "Customer - DESC".
			String feature_uname = mirLevel.getName() + " - " + useName;
			
			//Load Dimension Attribute
			MIRDimensionAttribute mirDimensionAttribute = new MIRDimensionAttribute();
			mirDimensionAttribute.setName(useName);
			// The native id nests the form under its dimension as dimension native id, a dot, then
			// the form's element id.
			mirDimensionAttribute.setNativeId(mirDimension.getNativeId() + "." + bridge.getMSTRElementId(AttributeForm));
			mirDimensionAttribute.setNativeType("Attribute Form");
			mirDimensionAttribute.addLevelAttribute(mirLevelAttribute);

			mirDimension.addFeatureUniqueName(mirDimensionAttribute, '/');
			mirDimensionAttribute.setPosition((short) mirDimension.getFeatureCount());
			
			setCommonProperties(AttributeForm, bridge.theSchemaModel, mirDimensionAttribute);

			String baseFormType = baseAttributeForm.getAttribute("BaseFormType");
			// The base form type string is both the type to convert and the name of the resulting
			// type; length and scale are passed as 0.
			MIRDerivedType datatype = bridge.baseAttributeFormDataTypeConverter.getImportType(baseFormType, 0, 0, baseFormType);
			MIRBaseType baseType = MIRTypeLib.getBaseType(bridge.theSchemaModel, MIRBaseTypeList.getLogicalName(datatype.getDataType()));
			datatype.setUserDefined(false);
			datatype.addDerivedFromConcreteType(baseType);
			bridge.theSchemaModel.addType(datatype);

			// The same derived type object is attached to both the level attribute and the
			// dimension attribute.
			mirLevelAttribute.addType(datatype);
			mirDimensionAttribute.addType(datatype);

			MIRDOMElement baseAttributeFormLogicalTable = baseAttributeForm.getFirstElement("LogicalTable");

			//Map to source Dimension Attribute and add feature map

			String nativeId = bridge.getProjectUniqueId(baseAttributeFormLogicalTable);

			MIRDimension sourceDimension =  bridge.logicalTables.get(nativeId);

			if(sourceDimension != null)
			{
				MIRDimensionAttribute sourceFeature =  (MIRDimensionAttribute) sourceDimension.getFeature(feature_uname);

				// Both the logical-table dimension and a feature with the composed name must exist
				// before the classifier and feature maps are linked.
				if(sourceFeature != null)
				{
					MIRBridgeLib.addSourceClassifier(mirClassifierMap, sourceDimension);
					MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(mirDimensionAttribute, true),sourceFeature);
				}
			}
		}

		//Add Level Attribute UDPs

		MIRPropertyType mirBrowsable = MIRUdpLib.fetchPropertyType(bridge.theSchemaModel, (short) 95, "IsBrowsable", (byte)1, "BI", "", "SQL_VARCHAR", true);
		// Forms are matched by UseName against the level attributes named above. The property
		// defaults to "No", and each matched attribute is set to "Yes".
		for(MIRDOMElement browseAttributeForm : attribute.getFirstElement("BrowseAttributeForms").getElements("AttributeForm"))
		{
			MIRLevelAttribute mirLevelAttribute = (MIRLevelAttribute) mirLevel.getFeature(browseAttributeForm.getAttribute("UseName"));

			if(mirLevelAttribute != null)
			{
				mirBrowsable.setInitialValue("No");
				MIRUdpLib.setPropertyValue(mirBrowsable, "Yes", mirLevelAttribute);
			}
		}

		// Same default and override scheme as the browse flag, but for forms listed under
		// TemplateForms.
		MIRPropertyType mirReportDisplayable = MIRUdpLib.fetchPropertyType(bridge.theSchemaModel, (short) 95, "Report display", (byte)1, "BI", "", "SQL_VARCHAR", true);
		for(MIRDOMElement templateForm : attribute.getFirstElement("TemplateForms").getElements("AttributeForm"))
		{
			MIRLevelAttribute mirLevelAttribute = (MIRLevelAttribute) mirLevel.getFeature(templateForm.getAttribute("UseName"));

			if(mirLevelAttribute != null)
			{
				mirReportDisplayable.setInitialValue("No");
				MIRUdpLib.setPropertyValue(mirReportDisplayable, "Yes", mirLevelAttribute);
			}
		}

		//Create the Level Associations
		MIRDOMElement childAttributes = attribute.getFirstElement("Childrens");
		
		// The Childrens element is optional. Each child whose level resolves gets a
		// parent-to-child association from this level; an existing one is reused, not duplicated.
		if(null != childAttributes)
		{
			for(MIRDOMElement Attribute : childAttributes.getElements("Attribute"))
			{
				MIRLevel sourceLevel = findLevel(Attribute);
				
				if(sourceLevel == null) continue;
				
				findLevelAssociation(mirLevel, sourceLevel, true);
			}
		}
	}

	/**
	 * Looks through the associations the parent already owns for one whose child is the given
	 * level, compared by identity. When none is found and create is true, a new association is
	 * linked to both levels. Otherwise it returns null.
	 */
	private MIRLevelAssociation findLevelAssociation(MIRLevel parentLevel, MIRLevel childLevel, boolean create)
	{
		MIRLevelAssociation mirLevelAssociation = null;
		
		for(MIRLevelAssociation currentLevelAssociation : parentLevel.getParentOfLevelAssociations())
		{
			if(currentLevelAssociation.getChildLevel() == childLevel) 
			{
				mirLevelAssociation = currentLevelAssociation;
				break;
			}
		}
		
		if(mirLevelAssociation== null && create)
		{
			mirLevelAssociation = new MIRLevelAssociation();
			mirLevelAssociation.addParentLevel(parentLevel);
			mirLevelAssociation.addChildLevel(childLevel);
		}
		return mirLevelAssociation;
	}

	/**
	 * Resolves an attribute element to the first level of the dimension registered for its
	 * project-unique id, or null when none is registered.
	 */
	private MIRLevel findLevel(MIRDOMElement Attribute)
	{
		String nativeId = bridge.getProjectUniqueId(Attribute);
		MIRDimension mirDimension = bridge.attributes.get(nativeId);
		if(mirDimension != null)
		{
			return mirDimension.getLevels().first();
		}
		return null;
	}
}
