package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;

import java.util.List;
import java.util.Map;

/**
 * Base of all importers: the object registries, the common object properties, data types, and
 * the walk over a MicroStrategy expression that fills a feature map.
 */
abstract public class BaseObject
{
	// Expression nodes deeper than this are not read.
	static final int MAX_EXPRESSION_DEPTH = 32;

	protected MIRMicroStrategyImport bridge;
	protected Map<String, MIRObject> objects;
	protected Map<String, String> unknownObjects;
	protected Map<String, String> unsupportedObjects;

	public BaseObject(MIRMicroStrategyImport bridge)
	{
		this.bridge = bridge;
	}

	/**
	 * Name, native id, native type and description of the element, then the common properties;
	 * the object is registered under its native id.
	 */
	public void importObjectInfo(MIRDOMElement element, MIRStoreModel model, MIRModelObject object)
	{
		object.setName(element.getAttribute("Name"));
		object.setNativeId(bridge.getProjectUniqueId(element));
		object.setNativeType(element.getAttribute("Type"));
		object.setDescription(element.getAttribute("Description"));
		setCommonProperties(element, model, object);
		objects.put(object.getNativeId(), object);
	}

	protected void setCommonProperties(MIRDOMElement element, MIRStoreModel model, MIRModelObject object)
	{
		object.setComment(element.getAttribute("Comments"));
		bridge.setHidden(model, object, element.getAttribute("Hidden").equals("Yes"));
	}

	/**
	 * A type from the converter for the DataType element's Type, Precision and Scale, tied to its
	 * base type and added to the model.
	 */
	protected MIRDerivedType importDataType(MIRDOMElement dataType, MIRStoreModel model)
	{
		String type = dataType.getAttribute("Type");
		MIRDerivedType derivedType = bridge.baseAttributeFormDataTypeConverter.getImportType(type,
				Integer.parseInt(dataType.getAttribute("Precision")), Integer.parseInt(dataType.getAttribute("Scale")), type);
		derivedType.setUserDefined(false);
		derivedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(derivedType.getDataType())));
		model.addType(derivedType);
		return derivedType;
	}

	protected MIRDerivedType importColumnDatatype(MIRStoreModel model, MIRDOMElement column)
	{
		return importDataType(column.getFirstElement("DataType"), model);
	}

	/**
	 * Sets the map's operation to the expression's text: a reference gives its Name, an Operator
	 * gives Function(arg, arg), a Constant its Value. Returns false, with the text cut there, where
	 * the expression is nested too deeply.
	 */
	protected boolean importFeatureMapExpressionText(MIRDOMElement expression, MIRFeatureMap map)
	{
		StringBuilder text = new StringBuilder();
		boolean complete = appendExpressionText(expression.getAllElements(), text, 1);
		map.setOperation(text.toString());
		return complete;
	}

	private boolean appendExpressionText(List<MIRDOMElement> nodes, StringBuilder text, int depth)
	{
		for(int i = 0; i < nodes.size(); i++)
		{
			if(depth > MAX_EXPRESSION_DEPTH) return false;

			MIRDOMElement node = nodes.get(i);
			if(i > 0) text.append(", ");

			if(node.getTagName().equals("Operator"))
			{
				text.append(node.getAttribute("Function")).append("(");
				if(!appendExpressionText(node.getAllElements(), text, depth + 1)) return false;
				text.append(")");
			}
			else if(node.getTagName().equals("Constant"))
			{
				text.append(node.getAttribute("Value"));
			}
			else
			{
				text.append(node.getAttribute("Name"));
			}
		}
		return true;
	}

	/**
	 * Calls importFeatureMapDependency for the node and each node below it, down to the same
	 * depth as the text.
	 */
	protected void importFeatureMapExpressionNode(MIRDOMElement node, MIRFeatureMap map, MIRClassifier source, int depth, String description)
	{
		if(node == null || depth > MAX_EXPRESSION_DEPTH) return;

		importFeatureMapDependency(map, source, node, node.getParent(), description);

		for(MIRDOMElement child : node.getAllElements())
		{
			importFeatureMapExpressionNode(child, map, source, depth + 1, description);
		}
	}

	protected abstract void importFeatureMapDependency(MIRFeatureMap map, MIRClassifier source, MIRDOMElement node, MIRDOMElement parent, String description);
}
