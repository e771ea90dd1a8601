package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * Handles standalone schema objects like metrics, filters and attribute forms imported as top-level items.
 */
public abstract class BaseStandaloneSchemaObject extends BaseObject {
	/**
	 * One map holds both classifiers and features, told apart by key format: an attribute form
	 * under parent "P1" with id "F2" gives classifier key "P1" and feature key "P1.F2", while a
	 * fact or referenced schema object "X" gives classifier key "X.".
	 */
	Map<String, MIRElement> connectionElements = new LinkedHashMap<String, MIRElement>();
	public  Map<String, MIRStoreConnection> connections = new LinkedHashMap<String, MIRStoreConnection>();
	public  MIRStoreConnection theSchemaConnection = null;
	public String projectID;
	// Nested objects to make part of another object's feature map
	boolean cleanupNestedFeatures;
	Map<String, MIRFeature> nestedFeatures = new LinkedHashMap<String, MIRFeature>();
	
	//Subobjects of schema object that are part of the same document.
	//These objects do not need to be stitched.
	Map<String, MIRFeature> internalFeatures = new LinkedHashMap<String, MIRFeature>();

	// The current model being imported
	MIRStoreModel theModel;


	public BaseStandaloneSchemaObject(MIRMicroStrategyImport bridge) {
		super(bridge);

		objects = new LinkedHashMap<>();
		unknownObjects = new LinkedHashMap<>();
		unsupportedObjects = new LinkedHashMap<>();
	}


	protected abstract void	setProfileId(String ProfileId);
	
	/***********************************************************
	 * importSchemaObject
	 *
	 * Import a schema object that does not appear in Freeform Sources
	 * The object will create its own model
	 */
	public boolean importSchemaObject(MIRDOMElement schemaObjectElement, MIRMixManager manager,
			MIMBCacheResourceFile modified, MIRStoreContent mixDoc, MIMBCacheResourceFile unmodified) throws IOException {
		boolean retVal = true;

		theModel = new MIRStoreModel();

		String path = schemaObjectElement.getAttribute("Path");

		try {
			importSchemaObjectModel(schemaObjectElement);
			
			String schemaConnectionName = "";
			boolean hasConnection = (theSchemaConnection != null);
			if(hasConnection) {
				schemaConnectionName = theSchemaConnection.getName();
			}
			// Entries are "profileId;physicalName" joined by "|#|", in insertion order:
			// connections A and B with physical names n1 and n2 give "A;n1|#|B;n2". With no
			// connections the value stays empty.
			String schemaObjectConnectionSuffixesList = ""; 
			Iterator<Entry<String,MIRStoreConnection>> it = connections.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String,MIRStoreConnection> connectionsEntry = it.next();
				String connectionSuffix = connectionsEntry.getKey()+";"+ 
						MIRBridgeLib.getPhysicalName(connectionsEntry.getValue());
				if(schemaObjectConnectionSuffixesList.length() == 0) {
					schemaObjectConnectionSuffixesList = connectionSuffix;
				}else {
					schemaObjectConnectionSuffixesList = schemaObjectConnectionSuffixesList+"|#|"+connectionSuffix;
				}
			}

			Properties headerProperties = new Properties();
			headerProperties.setProperty("hasConnection", Boolean.toString(hasConnection));			
			headerProperties.setProperty("SchemaConnection", schemaConnectionName);
			headerProperties.setProperty("SchemaObjectConnections", schemaObjectConnectionSuffixesList);
			
			try {
				FileOutputStream headerData = new FileOutputStream(modified.getFile(), false);
				headerProperties.store(headerData, "");
				headerData.close();
				modified.setWritten();
			} catch (Exception ex) {
				BLIB.DBG_DEBUG.log(bridge.log, ex,
						new Object[] {"SetWritten failed for "+modified.getFile()+". "+ ex.getMessage()});
			}

			// The model is attached to mixDoc only while it is saved, so mixDoc is left without it
			// before the copy.
			mixDoc.addModel(theModel);
			manager.saveModel(mixDoc, unmodified.getFile());
			mixDoc.removeModel();

			unmodified.setWritten();
			manager.copyModel(mixDoc, unmodified.getFile());
		} catch (MIRException ex) {
			retVal = false;
			MBI_MSTR.MSTR_I_ERROR_IMPORTING_OBJECT.log(ex, 
					new Object[] {mixDoc.getNativeType(), path, ex.getMessage()});
		}

		// Clear out the objects
		this.objects.clear();
		this.unknownObjects.clear();

		return retVal;
	}


	MIRObject findObject(String key, boolean showWarning) {
		MIRObject targetObject = objects.get(key);
		// A miss is recorded in unknownObjects even when no warning is shown, so each unknown key
		// is warned about at most once, and keys in unsupportedObjects are never warned about.
		if (targetObject == null && !unknownObjects.containsKey(key)) {
			// This is a genuinely unknown object. Not one we ignored.
			if (showWarning && !unsupportedObjects.containsKey(key)) {
				MBI_MSTR.MSTR_I_OBJECT_NOT_FOUND.log(bridge.log, new Object[] {key});
			}
			unknownObjects.put(key, key);
		}

		return targetObject;
	}




	/***********************************************************
	 * createNestedObjects
	 *
	 * Create nested objects used for feature maps.
	 */
	protected void createNestedObjects(MIRDOMElement element, MIRClassifier elementClassifier) {

		if (element != null) {
			MIRDOMElement embeddedFolderElement = element.getFirstElement("EmbeddedFolder");
			if (embeddedFolderElement != null) {
				MIRDOMElement folderElement = embeddedFolderElement.getFirstElement("Folder");

				if (folderElement != null) {
					ArrayList<MIRDOMElement> allElements = folderElement.getAllElements();
					// Only direct children of the embedded Folder are visited; deeper levels are
					// reached through createNestedObject.
					for (MIRDOMElement childElement : allElements) {
						createNestedObject(childElement, elementClassifier);
					}
				}
			}
		}
	}


	/***********************************************************
	 * createSchemaStoreConnection
	 *
	 * Create the connection object that will be used to stitch the schema 
	 * object.
	 */
	protected void createSchemaStoreConnection() {
		// Only creates the connection once; it needs theModel, which importSchemaObject sets
		// before anything else.
		if (theSchemaConnection == null) {
			theSchemaConnection = new MIRStoreConnection();
			theSchemaConnection.setName(bridge.projectName);
			theSchemaConnection.setStoreType((byte) 1);
			// The project id is used as the connection of the schema connection
			theSchemaConnection.setConnection(projectID);
			theModel.addStoreConnection(theSchemaConnection);
		}
	}



	/***********************************************************
	 * createStitchingElementForSchema
	 * 
	 * Create connection classifier for schema object. i.e the object that consists 
	 * of the sub objects.
	 * The classifier is only created the first time the reference is encountered
	 */
	protected MIRConnectionClassifier createStitchingElementForSchema(String name, String profileID, String nativeType, String description) {
		MIRConnectionClassifier retVal = null;
		// Returns null when no schema connection exists; the usage methods call
		// createSchemaStoreConnection first so that a classifier can be added.
		if (theSchemaConnection == null) {
			// There is no schema connection to add the classifier to
			return retVal;
		}
		
		// Classifiers are reused by profile id, so the name, type and description from the first
		// call win for later references.
		retVal = (MIRConnectionClassifier)connectionElements.get(profileID);
		if (retVal == null) {

			retVal = new MIRConnectionClassifier();
			retVal.setName(name);
			retVal.setNativeId(profileID);
			retVal.setNativeType(nativeType);
			retVal.setDescription(description);

			theSchemaConnection.addConnectionClassifier(retVal);
			connectionElements.put(retVal.getNativeId(), retVal);
		}	

		return retVal;
	}


	/***********************************************************
	 * importAttributeFormUsage
	 * 
	 * Create connection for attribute form usage.
	 */
	protected MIRFeature importAttributeFormUsage(MIRDOMElement parent, MIRDOMElement element, String description) {
		return createStitchingAttributeFormElement(element, parent, description);
	}

	/***********************************************************
	 * createStitchingAttributeFormElement
	 *
	 * Create connection for attribute form in schema object, e.g. a normalized attribute.
	 */
	protected MIRFeature createStitchingAttributeFormElement(MIRDOMElement ele, MIRDOMElement parent, String description) {

		// Get base attribute form - this is the one to use for stitching
		MIRDOMElement baseFormsElement = parent.getFirstElement("AttributeForms");
		if (baseFormsElement != null) {
			ArrayList<MIRDOMElement> allForms = baseFormsElement.getAllElements();
			// If a base form under the parent's AttributeForms has the same project unique id as
			// ele, ele is replaced by that base form, so its name, type and id are used. When
			// several match, the last one wins.
			for (MIRDOMElement form : allForms) {
				MIRDOMElement baseForm = form.getFirstElement("BaseAttributeForm");
				if (baseForm != null) {

					String formID = bridge.getProjectUniqueId(baseForm);
					String eleID = bridge.getProjectUniqueId(ele);
					if (formID.equals(eleID)) {
						// This is the base form
						ele = baseForm;
					}
				}
			}
		}

		createSchemaStoreConnection();

		MIRConnectionClassifier subConn = null;
		String objectID = bridge.getMSTRElementId(ele);
		String nativeType = ele.getAttribute("NativeType");
		String elementName = ele.getAttribute("Name");		
		String subProfileID =  bridge.getProjectUniqueId(parent);
		String profileID = bridge.getProjectUniqueId(ele);
		// The feature id combines the parent's profile id with the element id, so the same form id
		// under two attributes gives two features.
		String elementID = subProfileID + "." + objectID; 
		String parentNativeType = parent.getAttribute("NativeType");

		// The classifier is keyed by the parent's bare profile id, the same key format
		// importAttributeUsage uses, so an attribute and its forms share one classifier when the
		// ids match.
		subConn = createStitchingElementForSchema(parent.getAttribute("Name"), subProfileID, parentNativeType, description);
		MIRFeature retVal = (MIRConnectionFeature)connectionElements.get(elementID);
		if (retVal == null && subConn !=  null) {
			retVal = new MIRConnectionFeature();
			retVal.setName(elementName);
			retVal.setNativeId(elementID);
			((MIRConnectionFeature)retVal).setExternalId(elementID);					
			retVal.setNativeType(nativeType);
			subConn.addFeatureUniqueName(retVal);
			connectionElements.put(retVal.getNativeId(), retVal);
		}

		return retVal;
	}


	/***********************************************************
	 * importFactUsage
	 *
	 * Create connection for fact usage.
	 */
	protected MIRFeature importFactUsage(MIRDOMElement element, String description) {
		MIRFeature retVal = null;

		String profileId = bridge.getProjectUniqueId(element);

		// Check if the element has been added as a subfeature of another object
		// If this is the case then connect to that object
		if (nestedFeatures.containsKey(profileId)) {
			retVal = nestedFeatures.get(profileId);
		}
		else {

			createSchemaStoreConnection();

			MIRConnectionClassifier subConnection = null;			
			// The trailing "." keeps this classifier key apart from a feature or attribute
			// classifier keyed by the bare profile id.
			String nativeId = profileId + ".";
			String nativeType = element.getAttribute("Type");
			String name = element.getAttribute("Name");

			subConnection = createStitchingElementForSchema(name, nativeId, nativeType, description);
			
			// Features are looked up by name inside the classifier, while their native and
			// external ids hold the bare profile id.
			retVal = (MIRConnectionFeature)subConnection.getFeature(name);
			if (retVal == null  && subConnection !=  null) {
				retVal = new MIRConnectionFeature();
				retVal.setName(name);
				retVal.setNativeId(profileId);	
				((MIRConnectionFeature)retVal).setExternalId(profileId);	
				retVal.setNativeType(nativeType);
				subConnection.addFeatureUniqueName(retVal);
				
			}
		}

		return retVal;
	}
	protected MIRFeature importAttributeUsage(MIRDOMElement element, String description) {
		MIRFeature retVal = null;
		createSchemaStoreConnection();

		MIRConnectionClassifier subConnection = null;			
		String nativeType = "Attribute";
		String name = element.getAttribute("Name");
		String profileId = bridge.getProjectUniqueId(element);

		// The attribute classifier is keyed by the bare profile id, and its feature gets only an
		// external id, no native id.
		subConnection = createStitchingElementForSchema(name, profileId, nativeType, description);
		
		retVal = (MIRConnectionFeature)subConnection.getFeature(name);
		if (retVal == null  && subConnection !=  null) {
			retVal = new MIRConnectionFeature();
			retVal.setName(name);
			((MIRConnectionFeature)retVal).setExternalId(profileId);	
			subConnection.addFeatureUniqueName(retVal);
		}
		return retVal;
	}



	/***********************************************************
	 * importTargetUsage
	 *
	 * Create connection for usage of an object of another model. 
	 */
	protected MIRFeature importTargetUsage(MIRDOMElement element, String description) {
		MIRFeature  retVal = null;

		String profileId = bridge.getProjectUniqueId(element);

		// Check if the element has been added as a subfeature of another object
		// If this is the case then connect to that object
		if (nestedFeatures.containsKey(profileId)) {
			retVal = nestedFeatures.get(profileId);
		}
		else {
			// Create connection to object contained in other model
			createSchemaStoreConnection();

			MIRConnectionClassifier subConnection = null;			
			String nativeId = profileId + ".";
			String nativeType = element.getAttribute("Type");
			String name = element.getAttribute("Name");

			subConnection = createStitchingElementForSchema(name, nativeId, nativeType, description);
			
			retVal = (MIRConnectionFeature)subConnection.getFeature(name);
			if (retVal == null  && subConnection !=  null) {
				retVal = new MIRConnectionFeature();
				retVal.setName(name);
				retVal.setNativeId(profileId);	
				((MIRConnectionFeature)retVal).setExternalId(profileId);	
				subConnection.addFeatureUniqueName(retVal);
			}
		}

		return retVal;
	}


	/**
	 * Add a source connection feature for a schema object used by a consolidation, metric etc.
	 * 
	 * @param element The element containing references to the feature dependencies.
	 */
	protected MIRFeature importSchemaObjectUsage(MIRDOMElement element, String description, MIRFeature destinationFeature) {
		MIRFeature retVal = null;

		MIRConnectionClassifier subConnection = null;			
		String nativeType = element.getAttribute("Type");
		String schemaObjectName = element.getAttribute("Name");
		String schemaObjectProfileId = bridge.getProjectUniqueId(element);

		// Skip any references to the destination object
		if (destinationFeature.getNativeId().equals(schemaObjectProfileId)) {
			return retVal;
		}

		// Nested and then internal features take precedence over creating an external connection,
		// so a reference to an object in the same document is never stitched.
		if ((nestedFeatures.containsKey(schemaObjectProfileId))) {
			// Use the feature for the nested feature
			retVal = nestedFeatures.get(schemaObjectProfileId);
			return retVal;
		}
		if ((internalFeatures.containsKey(schemaObjectProfileId))) {
			// Use the internal feature
			retVal = internalFeatures.get(schemaObjectProfileId);
			return retVal;
		}

			// Each referenced schema object gets its own store connection, keyed and named by its
			// profile id, rather than going under the schema connection; these entries make up the
			// SchemaObjectConnections header.
			MIRStoreConnection subConn = connections.get(schemaObjectProfileId);
			if (subConn == null) {
				subConn = new MIRStoreConnection();
				subConn.setName(schemaObjectName);
				subConn.setStoreType((byte) 1);
				subConn.setConnection(schemaObjectProfileId);
				theModel.addStoreConnectionUniqueName(subConn);
				connections.put(schemaObjectProfileId, subConn);
			}

			String nativeId = schemaObjectProfileId + ".";
			subConnection = (MIRConnectionClassifier)connectionElements.get(nativeId);
			if (subConnection == null) {

				subConnection = new MIRConnectionClassifier();
				subConnection.setName(schemaObjectName);
				subConnection.setNativeId(nativeId);
				subConnection.setNativeType(nativeType);
				subConnection.setDescription(description);

				subConn.addConnectionClassifier(subConnection);
				connectionElements.put(subConnection.getNativeId(), subConnection);
			}

			retVal = (MIRConnectionFeature)subConnection.getFeature(schemaObjectName);
			if (retVal == null  && subConnection !=  null) {
				retVal = new MIRConnectionFeature();
				retVal.setName(schemaObjectName);
				retVal.setNativeId(schemaObjectProfileId);	
				((MIRConnectionFeature)retVal).setExternalId(schemaObjectProfileId);	
				subConnection.addFeatureUniqueName(retVal);
			}


		return retVal;
	}


	/***********************************************************
	 * importFeatureMapDependency
	 * 
	 * Based on the type of the referenced entity import the dependency for the feature map
	 */
	@Override
	protected void importFeatureMapDependency(MIRFeatureMap featureMap, MIRClassifier source, MIRDOMElement usageElement, MIRDOMElement parentElement, String description) {
		String usageRefElementType = usageElement.getAttribute("Type");	
		MIRFeature destinationFeature = featureMap.getDestinationFeature();

		// An empty Type attribute falls back to the tag name. Types not listed below add nothing
		// to the map.
		if (usageRefElementType.isEmpty()) {
			// Fall back to the element name as the type
			usageRefElementType = usageElement.getTagName();
		}

		if (usageRefElementType.equals("Metric") || usageRefElementType.equals("AggMetric")) {
			// Only the branches that go through importSchemaObjectUsage check for null, since a
			// self reference returns null there.
			MIRFeature feature = importSchemaObjectUsage(usageElement, description, destinationFeature);
			if (feature != null) {
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}
		else if (usageRefElementType.equals("Attribute")) {
			MIRFeature feature = importAttributeUsage(usageElement, description);
			MIRBridgeLib.addSourceFeature(featureMap, feature);
		}
		else if (usageRefElementType.equals("AttributeForm")) {
			// The parent comes first here, but createStitchingAttributeFormElement takes the form
			// element first.
			MIRFeature feature = importAttributeFormUsage(parentElement, usageElement, description);
			MIRBridgeLib.addSourceFeature(featureMap, feature);
		}
		else if (usageRefElementType.equals("Fact")) {
			MIRFeature feature = importFactUsage(usageElement, description);
			MIRBridgeLib.addSourceFeature(featureMap, feature);
		}
		else if (usageRefElementType.equals("Filter") || usageRefElementType.equals("MDSecurityFilter")) {
			MIRFeature feature = importSchemaObjectUsage(usageElement, description, destinationFeature);
			if (feature != null) {
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}
		else if (usageRefElementType.equals("ConsolidationElement")) {
			// Referring to an element in the consolidation
			MIRFeature feature = importSchemaObjectUsage(usageElement, description, destinationFeature);
			if (feature != null) {
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}

		else if (usageRefElementType.equals("Prompt")) {
			MIRFeature feature = importSchemaObjectUsage(usageElement, description, destinationFeature);
			if (feature != null) {
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}
	}


	/***********************************************************
	 * importNestedObjects
	 * 
	 * Import the objects nested in the document
	 */
	protected void importNestedObjects(final MIRDOMElement documentElement) {
		MIRDOMElement embeddedFolder = documentElement.getFirstElement("EmbeddedFolder");
		if (embeddedFolder != null) {
			MIRDOMElement folderElement = embeddedFolder.getFirstElement("Folder");
			if (folderElement != null) {
				ArrayList<MIRDOMElement> allElements = folderElement.getAllElements();
				for (MIRDOMElement element : allElements) {					
					// Find objects by profile id instead of by name.
					String profileId = bridge.getProjectUniqueId(element);
					// Lookup is by profile id with no warning; objects of unsupported types were
					// never created, so they are skipped.
					MIRObject mirElement = findObject(profileId, false);
					// The object may not have been created if it is not of a supported type
					if (mirElement == null) {
						continue;
					}
					// Import the sub-objects. They should already have been added to the model
					importObject(element, mirElement);
				}
			}
		}
	}


	/***********************************************************
	 * importObject
	 * 
	 * This is called for objects that have metadata which needs to 
	 * be imported
	 */
	protected void importObject(MIRDOMElement element, MIRObject object) {
		// The casts assume createObject built a condition for filters, a feature for metrics and a
		// prompt answer for prompts; other types are not imported.
		String type = element.getAttribute("Type");
		if (type.equals("MDSecurityFilter") || type.equals("Filter")) {
			importFilter(element, (MIRCondition)object);
		}
		else if (type.equals("Metric") || type.equals("AggMetric")) {
			importMetric(element, (MIRFeature)object);
		}
		else if (type.equals("Prompt")) {
			importPrompt(element, (MIRPromptAnswer)object);
		}
	}


	/***********************************************************
	 * importMetric
	 * 
	 * Parse the text from the embedded metric object and create 
	 * the needed entries in the schema object being imported.
	 */
	protected void importMetric(MIRDOMElement element, MIRFeature measure) {
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(measure, true);


		String operation = element.getFirstElementValue("MetricText");
		MIRDOMElement DataTypeElement = element.getFirstElement("DataType");
		MIRType metricType = null;

		if (DataTypeElement != null) {
			// Metric defines their own datatype
			// Create type from this
			metricType = importDataType(DataTypeElement, theModel);
		}

		// A metric with no DataType or an undefined one gets a fresh SQL_NUMERIC derived type.
		if (metricType == null || "undefined".equals(metricType.getDataType())) {
			// Create a new type if the original is undefined
			MIRBaseType baseType = MIRTypeLib.getBaseType(theModel, "SQL_NUMERIC");
			MIRDerivedType derivedType = new MIRDerivedType();
			derivedType.setName(MIRBaseTypeList.getDataTypeName("SQL_NUMERIC")); 
			derivedType.setDataType("SQL_NUMERIC"); 
			derivedType.addDerivedFromConcreteType(baseType);
			theModel.addType(derivedType);
			metricType = derivedType;
		}

		measure.addType(metricType);

		// Import the metric expression.
		MIRDOMElement expressionElement = element.getFirstElement("Expression");
		if (expressionElement != null) {
			if (importFeatureMapExpressionText(expressionElement, featureMap) == false) {
				// Deeply nested expression
				MBI_MSTR.MSTR_I_DEEPLY_NESTED_EXPRESSION.log(bridge.log, 
						new Object[] {"Metric", measure.getName()});
			}
		}

		// MetricText overrides the operation only when it is not empty.
		if (operation.isEmpty() == false) {
			featureMap.setOperation(operation);
		}

		// An unnamed metric takes its name from whatever operation the map holds at this point, so
		// this must follow the expression and MetricText steps above.
		if (element.getAttribute("Name").isEmpty()) {
			// Unnamed metric. Fill in the metric name with the feature map operation
			measure.setUniqueName(featureMap.getOperation(), '/');
		}

		// Import the conditionality entries
		MIRDOMElement conditionalityElement = element.getFirstElement("Conditionality");
		if (conditionalityElement != null) {
			// Only the first Filter under Conditionality is used.
			MIRDOMElement conditionalityFilter = conditionalityElement.getFirstElement("Filter");
			if (conditionalityFilter != null) {
				MIRFeature feature = importSchemaObjectUsage(conditionalityFilter, "", measure);
				if (feature != null) {
					MIRBridgeLib.addSourceFeature(featureMap, feature);
				}
			}
		}

		// Import the dimensionality entries
		MIRDOMElement dimensionalityElement = element.getFirstElement("Dimensionality");
		if (dimensionalityElement != null) {
			List<MIRDOMElement> dimensionalityUnits = dimensionalityElement.getElements("DimensionalityUnit");
			for (MIRDOMElement dimensionalityUnit : dimensionalityUnits) {
				String UnitType = dimensionalityUnit.getAttribute("UnitType");
				// Only attribute dimensionality units become sources; other unit types are
				// ignored.
				if (UnitType.equals("Attribute")) {
					MIRFeature feature = importAttributeUsage(dimensionalityUnit, "");
					MIRBridgeLib.addSourceFeature(featureMap, feature);
				}
			}
		}
		// Expression parsing starts from the first child node; with no child the Expression
		// element itself is passed, and with no Expression at all, null.
		if (expressionElement != null && expressionElement.getElementCount() > 0) {
			expressionElement = expressionElement.getElement(0);
		}
		importFeatureMapExpressionNode(expressionElement, featureMap, null, 1, "");
	}


	protected void setUrlParameters(MIRStoreModel storeModel, MIRElement classifier, MIRDOMElement documentElement) {
		String objectId = bridge.getMSTRElementId(documentElement);
		// The URL id is the project name and element id joined by a comma, e.g. project "Sales"
		// and id "ABC" give "Sales,ABC".
		String urlId = bridge.projectName +  "," + objectId;
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(storeModel, classifier.getElementType(), "URL ID", (byte) 0, "BI", "", 
				"SQL_VARCHAR", true),
				urlId, classifier);
	}


	/***********************************************************
	 * cleanupNestedFeature
	 * 
	 * A nested feature has a feature map, but it doesn't appear in the model.
	 * Instead the source features of its feature map are linked to
	 * the feature maps the nested feature is a source of
	 */
	protected void cleanupNestedFeature(MIRFeature feature) {
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);

		if (featureMap != null) {
			for (MIRFeature sourceFeature : featureMap.getSourceFeatures()) {
				// Every source of the nested feature's own map is added to every map the nested
				// feature feeds, with its classifier, so two sources and three consumers give six
				// new links.
				for (MIRFeatureMap mapToFeature : feature.getSourceOfFeatureMaps()) {
					MIRBridgeLib.addSourceFeature(mapToFeature, sourceFeature);
					MIRBridgeLib.addSourceClassifier(mapToFeature.getClassifierMap(), sourceFeature.getClassifier());
				}
			}
			// The nested map and feature are deleted only after relinking, because their source
			// and consumer lists are read in the loops above.
			featureMap.delete();
		}

		feature.delete();
	}


	protected void importPrompt(MIRDOMElement element, MIRPromptAnswer prompt) {
		MIRPrompt mirPrompt = null;

		if (prompt.getClassifier() instanceof MIRPrompt) {
			mirPrompt = (MIRPrompt)prompt.getClassifier();
		}


		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(prompt, true);

		String question = element.getAttribute("meaning"); 
		if (mirPrompt != null && mirPrompt.getElementType() == 148) {
			mirPrompt.setQuestion(question);
		}

		// Add the answertype as a datatype directly underneath the promptanswer
		String promptType = element.getAttribute("promptType");
		String dataType = null;
		// Unmapped prompt types get data type "undefined", and the check below then sets no
		// default or bounds for them.
		switch(promptType)
		{
		case "Boolean":
			dataType = "SQL_BOOLEAN";
			break;
		case "Date":
			dataType = "SQL_DATE";
			break;
		case "String":
			dataType = "SQL_VARCHAR";
			break;
		case "Double":
			dataType = "SQL_DOUBLE";
			break;
		case "BigDecimal":
			dataType = "SQL_DECIMAL";
			break;
		case "Long":
			dataType = "SQL_INTEGER";
			break;
		default:
			dataType = "undefined";
			break;
		}


		MIRBaseType baseType = MIRTypeLib.getBaseType(theModel,  MIRBaseTypeList.getLogicalName(dataType));
		MIRDerivedType derivedType = new MIRDerivedType();
		derivedType.setName(MIRBaseTypeList.getDataTypeName(dataType));
		derivedType.setDataType(dataType);
		derivedType.addDerivedFromConcreteType(baseType);
		theModel.addType(derivedType);

		String maxValue = element.getAttribute("maximum"); 
		String minValue = element.getAttribute("minimum");
		String defaultValue = element.getAttribute("defaultAnswer");

		// These are the types mapped in the switch above; only they get a default answer and min
		// and max bounds.
		if (promptType.equals("Boolean") || promptType.equals("Long") ||  promptType.equals("String") || promptType.equals("Double") || promptType.equals("BigDecimal") || promptType.equals("Date")) {
			derivedType.setInitialValue(defaultValue);
			prompt.setInitialValue(defaultValue);
			derivedType.setLowerBound(minValue);
			derivedType.setUpperBound(maxValue);
		}

		// Any earlier type of the prompt answer is removed so it holds only the new derived type.
		prompt.removeType();
		prompt.addType(derivedType);

		MIRDOMElement defaultAnswerElement = element.getFirstElement("DefaultAnswer");
		if (defaultAnswerElement != null) {
			MIRDOMElement defaultAnswerFolder = defaultAnswerElement.getFirstElement("Folder");
			if (defaultAnswerFolder != null) {
				// Default answers and the answer list both add sources to the same feature map.
				importPromptFolderObjects(featureMap, defaultAnswerFolder);
			}
		}

		MIRDOMElement listElement = element.getFirstElement("AnswerList");
		if (listElement != null) {
			MIRDOMElement listFolder = listElement.getFirstElement("Folder");
			if (listFolder != null) {
				importPromptFolderObjects(featureMap, listFolder);
			}
		}

		MIRDOMElement originElement = element.getFirstElement("Origin");
		if (originElement != null) {
			String promptOrigin = originElement.getAttribute("Type");
			// Only an attribute origin is imported
			if (promptOrigin.equals("Attribute")) {
				MIRFeature feature = importAttributeUsage(originElement, "");
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}

	}

	protected void importPromptFolderObjects(MIRFeatureMap featureMap, MIRDOMElement element) {
		ArrayList<MIRDOMElement> allElements = element.getAllElements();
		for (MIRDOMElement childElement : allElements) {
			MIRFeature dataObject = null;

			MIRFeature destinationFeature = featureMap.getDestinationFeature();
			String usageRefElementType = childElement.getAttribute("Type");
			String parentId = bridge.getProjectUniqueId(childElement);
			if (usageRefElementType.equals("Filter")) {
				MIRFeature feature = importSchemaObjectUsage(childElement, "", destinationFeature);
				if (feature != null) {
					MIRBridgeLib.addSourceFeature(featureMap, feature);
				}
			}
			else if (usageRefElementType.equals("Attribute")) {
				MIRFeature feature = importAttributeUsage(childElement, "");
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
			else if (usageRefElementType.equals("Metric")) {
				// A metric created locally in this document is linked directly, with its
				// classifier; otherwise it is stitched as an external schema object.
				dataObject = (MIRMeasure) findObject(parentId, false);
				if (dataObject != null) {
					MIRBridgeLib.addSourceFeature(featureMap, dataObject);
					MIRBridgeLib.addSourceClassifier(featureMap.getClassifierMap(), dataObject.getClassifier());
				} else {
					MIRFeature feature = importSchemaObjectUsage(childElement, "", destinationFeature);
					if (feature != null) {
						MIRBridgeLib.addSourceFeature(featureMap, feature);
					}
				}		
			}
			else if (usageRefElementType.equals("Fact")) {
				MIRFeature feature = importFactUsage(childElement, "");
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}

		}
	}


	/***********************************************************
	 * importFilter
	 * 
	 * Import an embedded filter into the feature map of its condition
	 */
	protected void importFilter(MIRDOMElement element, MIRCondition filter) {
		MIRDOMElement expressionElement = element.getFirstElement("Expression");
		// Without an Expression the filter's feature map is not touched.
		if (expressionElement == null) {
			// No expression to import
			return;
		}

		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(filter, true);

		if (importFeatureMapExpressionText(expressionElement, featureMap) == false) {
			// Deeply nested embedded filter
			MBI_MSTR.MSTR_I_DEEPLY_NESTED_EXPRESSION.log(bridge.log, 
					new Object[] {"Filter", filter.getName()});
		}

		// Import the expression starting from its first node
		if (expressionElement.getElementCount() > 0) {
			expressionElement = expressionElement.getElement(0);
		}
		importFeatureMapExpressionNode(expressionElement, featureMap, null, 1, "");
	}

	protected MIRStoreModel importSchemaObjectModel(MIRDOMElement documentElement) {
		setUrlParameters(theModel, theModel, documentElement);

		theModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(theModel, bridge.baseAttributeFormDataStoreVersion);

		// The profile id is set before any object is created, since the connection and feature
		// code below depends on it.
		setProfileId(documentElement.getAttribute("NativeType"));
		String description = documentElement.getAttribute("Description");
		String comments = documentElement.getAttribute("Comments");
		theModel.setComment(comments);
		theModel.setDescription(description);
		importObjectInfo(documentElement, theModel, theModel);
		// The native id is cleared after importObjectInfo, replacing any value it gave the model.
		theModel.setNativeId("");
		theModel.setNativeType(documentElement.getAttribute("NativeType"));
		boolean isHidden = documentElement.getAttribute("Hidden").equals("Yes");

		// Create a single design package with the same name as the model.
		MIRDesignPackage rootPackage = new MIRDesignPackage();
		// The package name is read after importObjectInfo has run, so it matches the model name
		// set there.
		rootPackage.setName(theModel.getName());
		theModel.addDesignPackageUniqueName(rootPackage);

		// Create the object of the document.  This will be the main object for the model
		MIRModelObject createdObject = createObject(documentElement, null);

		if (createdObject != null) {
			MIRNamespaceElement rootElement = null;

			// Get the namespace element. Either the object itself, or its parent
			if (createdObject instanceof MIRLevel) {
				// A level is placed in the package through its dimension and a feature through its
				// classifier, so the package holds the containing element.
				rootElement = ((MIRLevel)createdObject).getDimension();
			}
			else if (createdObject instanceof MIRClassifier) {
				rootElement = ((MIRClassifier)createdObject);
			}
			else if (createdObject instanceof MIRFeature) {
				rootElement = ((MIRFeature)createdObject).getClassifier();
			}
			else if (createdObject instanceof MIRDrillPath) {
				rootElement = ((MIRDrillPath)createdObject);
			}

			if (rootElement != null) {
				// Add it to the root package
				rootPackage.addNamespaceElementUniqueName(rootElement);
			}

			// Hidden is applied only when the package element is a container of the created object
			// rather than the object itself.
			if (rootElement != createdObject) {
				bridge.setHidden(theModel, rootElement, isHidden);
			}
		}


		// Only a feature as the main object has its own references imported here; nested objects
		// follow below.
		if (createdObject instanceof MIRFeature) {
			// Import the references.  This will build the connections
			importObject(documentElement, createdObject);
		}

		// Nested objects are imported before the cleanup loop below, because cleanupNestedFeature
		// can only relink a nested feature's sources once every feature map that uses it has been
		// built.
		importNestedObjects(documentElement);
		// If any objects contained nested objects for feature maps, now need to fixup their feature maps
		// to remove the features and link direct to the source features.
		for (MIRFeature nestedFeature : nestedFeatures.values()) {
			// Remove them from the objects map so they aren't created as local features
			objects.remove(nestedFeature.getNativeId());
			// Each nested feature is removed from objects first, so later lookups by its native id
			// no longer find a feature that cleanupNestedFeature is about to delete.
			cleanupNestedFeature(nestedFeature);
		}

		// Type factorization runs last so it sees every type added above, including one per metric
		// and prompt.
		MIRTypeLib.factorizeTypes(theModel);

		return theModel;
	}





	/***********************************************************
	 * createNestedObject
	 * 
	 * Create the objects that are nested in other objects, for creating feature maps.
	 */
	protected void createNestedObject(MIRDOMElement element, MIRClassifier classifier) {
		String type = element.getAttribute("Type");
		String subType = element.getAttribute("SubType");
		if (type.equals("Metric") || type.equals("AggMetric")) {
			createObject(element, classifier);			
		}
		else if (type.equals("Prompt")) {
			MIRPromptAnswer promptElement = new MIRPromptAnswer();
			importObjectInfo(element, theModel, promptElement);
			// Prompts and filters are recorded as nested features by native id so usages resolve
			// to them and cleanup later removes them; metrics go through createObject and are not
			// recorded here.
			nestedFeatures.put(promptElement.getNativeId(), promptElement);
			classifier.addFeatureUniqueName(promptElement, '/');
			// The position is taken after the add, so the first feature of a classifier gets
			// position 1.
			promptElement.setPosition((short)classifier.getFeatureCount());

			// Prompts can embed prompts and filters
			createNestedObjects(element, classifier);
		}
		else if (type.equals("MDSecurityFilter") || type.equals("Filter")) {

			// Filter partitions are ignored
			if (!subType.equals("FilterPartition")) {

				MIRCondition filterElement = new MIRCondition();
				importObjectInfo(element, theModel, filterElement);
				classifier.addFeatureUniqueName(filterElement, '/');
				filterElement.setPosition((short)classifier.getFeatureCount());
				nestedFeatures.put(filterElement.getNativeId(), filterElement);
				// Embedded prompts and filters are created on the same classifier as their parent.
				createNestedObjects(element, classifier);
			}
		}
	}


	protected abstract MIRModelObject createObject(MIRDOMElement element, MIRClassifier classifier);
}
