package app.core;

// an offer to buy a licence; no offers exist without a licence server
public class LicenseOffer
{
}
