package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;

/**
 * Imports one metric, filter or prompt as a model of its own.
 */
public class StandaloneSchemaObjectImport extends BaseStandaloneSchemaObject
{
	public StandaloneSchemaObjectImport(MIRMicroStrategyImport bridge)
	{
		super(bridge);
	}

	/**
	 * The schema connection carries the bridge's current project id, whatever is passed.
	 */
	@Override
	protected void setProfileId(String ProfileId)
	{
		projectID = bridge.projectID;
	}

	/**
	 * A measure for a metric, a condition for a filter, a prompt answer for a prompt; other types
	 * are unsupported and give null. Without a classifier, the object is the document and gets a
	 * classifier of its own, named after it; a nested object is an internal feature.
	 */
	@Override
	protected MIRModelObject createObject(MIRDOMElement element, MIRClassifier classifier)
	{
		String type = element.getAttribute("Type");
		MIRFeature feature;

		if(type.equals("Metric") || type.equals("AggMetric"))
		{
			feature = new MIRMeasure();
		}
		else if(type.equals("Filter") || type.equals("MDSecurityFilter"))
		{
			feature = new MIRCondition();
		}
		else if(type.equals("Prompt"))
		{
			feature = new MIRPromptAnswer();
		}
		else
		{
			String profileId = bridge.getProjectUniqueId(element);
			unsupportedObjects.put(profileId, profileId);
			return null;
		}

		importObjectInfo(element, theModel, feature);

		MIRClassifier featureClassifier = classifier;
		if(featureClassifier == null)
		{
			featureClassifier = type.equals("Prompt") ? new MIRPrompt() : new MIRClass();
			featureClassifier.setName(feature.getName());
		}
		else
		{
			internalFeatures.put(feature.getNativeId(), feature);
		}

		featureClassifier.addFeatureUniqueName(feature, '/');
		feature.setPosition((short) featureClassifier.getFeatureCount());

		createNestedObjects(element, featureClassifier);

		return feature;
	}
}
