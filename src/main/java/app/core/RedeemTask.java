/*
 * Background job that redeems a license code for a CompanyFacade and reports back only through the
 * facade's fields. Group mode redeems against the first entry's group key, company mode against
 * the company key. Each caught failure sets a localized redeemError and returns; the finally block
 * then marks the state DONE, reloads members on success, sets the status message, clears loading
 * and fires a change.
 */
package app.core;

class RedeemTask
    implements Runnable
{

    final CompanyFacade company;
    private final LicenseCode code;

    RedeemTask(CompanyFacade company, LicenseCode code)
    {
        this.company = company;
        this.code = code;
    }

    @Override
    public void run()
    {
        try
        {
            if(company.company == null)
            {
                // Group mode needs at least one entry to take the key from.
                if(!CompanyFacade.assertionsDisabled && company.entries.size() < 1)
                    throw new AssertionError();
                Kernel.getInstance().getLicenseService().redeemCode(((GroupEntry)company.entries.get(0)).group.getKey(), code.getCode());
            } else
            {
                Kernel.getInstance().getLicenseService().redeem(company.company.getKey(), code);
            }
        }
        catch(InvalidCodeException e)
        {
            company.redeemError = Messages.getString("ManageCompanyFacade.redeem.error.invalid", code.getCode());
            return;
        }
        catch(CodeAlreadyUsedException e)
        {
            company.redeemError = Messages.getString("ManageCompanyFacade.redeem.error.alreadyUsed", code.getCode());
            return;
        }
        catch(BasePackRequiredException e)
        {
            company.redeemError = Messages.getString("ManageCompanyFacade.redeem.error.basePack", code.getCode());
            return;
        }
        catch(LicenseServerException e)
        {
            company.redeemError = Messages.getString("ManageCompanyFacade.redeem.error.general", code.getCode());
            return;
        }
        catch(ServiceException e)
        {
            company.redeemError = Messages.getString("ManageCompanyFacade.redeem.error.general", code.getCode());
            return;
        }
        catch(InterruptedException e)
        {
            // Restores the interrupt flag before reporting the general error.
            Thread.currentThread().interrupt();
            company.redeemError = Messages.getString("ManageCompanyFacade.redeem.error.general", code.getCode());
            return;
        }
        finally
        {
            company.state = RedeemState.DONE;
            // redeem cleared redeemError before submitting, so null here means no caught failure
            // set it.
            if(company.redeemError == null)
            {
                company.status = new StatusMessage(Severity.INFO, Messages.getString("ManageCompanyFacade.redeem.success"));
                try
                {
                    // A reload failure is stored in loadError, not thrown; the success status
                    // stays.
                    company.loadMembers();
                }
                catch(Exception e)
                {
                    company.loadError = e;
                }
            } else
            {
                company.status = new StatusMessage(Severity.ERROR, company.redeemError);
            }
            // Cleared last, after the status and reload, so listeners notified below see the final
            // state.
            company.loading = false;
            company.fireChanged();
        }
    }
}
